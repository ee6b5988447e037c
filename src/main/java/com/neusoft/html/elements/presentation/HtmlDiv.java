/*
 * Lays out a div as a block of the page and can turn it into an image caption.
 * applyStyleAttributes builds the layout context for the children once and caches it in
 * mLayoutContext. When the locked attribute is on, it resets the base font values. When the class
 * gives a block position and the children are exactly one image followed by one paragraph, it
 * marks the div as a caption, gives the text to the image, and uses a lighter, smaller font.
 * setLayoutInfo must run after it, because it reads the caption fields, the percent width and
 * mLayoutContext. It closes the parent's current block, opens a new BlockContainer, and copies
 * width, alignment, margins, background, outline, border and corner radius onto it.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.DivType;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

import java.util.Iterator;
import java.util.List;

public class HtmlDiv extends AbsHtmlElement {
	public static final String ELEMENT = "div";

	// 图注排版用:
	public DivType mDivType = null;
	/**
	 * Copied onto the block container in setLayoutInfo, where FLOAT_LEFT and FLOAT_RIGHT add a
	 * half-font gap.
	 */
	public PositionType mPositionType = null; // 图注的对齐方式
	// 图注宽度的百分比值 (取自图片节点):
	private boolean isPercentWidth = false;
	/**
	 * Percent string taken from the caption's image; it may be null, in which case the div width
	 * is left alone.
	 */
	private String mImageNotePercentWidth = null;
	/**
	 * Used only when isPercentWidth is true, and divided by 100 in setLayoutInfo.
	 */
	private float percentWidth = 1.0f;

	public HtmlDiv(Tag tag, String baseUrl) {
		super(tag, baseUrl);
		initBlockAttr(); // 不依赖各类属性值, 因此可以提前初始化
	}
	
	public HtmlDiv(Tag tag, String baseUrl, Attributes attributes) {
		super(tag, baseUrl, attributes);
		initBlockAttr();
	}

	/**
	 * 获取为本节点的子孙节点排版所必须的上下文数据.
	 * 
	 * @param context  父节点的LayoutContext
	 * @return 新的为children排版所需的LayoutContext
	 */
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		// The first call fixes the result, so later calls return the same context even with
		// another parent context.
		if (mLayoutContext != null)
			return mLayoutContext;
		LayoutContext _context = context;
		String locked = getLocked();
		// Accepts "on" with or without a trailing semicolon; any other value keeps sharing the
		// parent context.
		if ("on;".equals(locked) || "on".equals(locked)) {
			_context = new LayoutContext(context);// 创建独立为本子树所用的context
			// 恢复css基准属性值:
			_context.setParameter(Parameter.BASE_FONT_SIZE, new CommonFloatAttribute(Parameter.BASE_FONT_SIZE, Resource.getSize("default_text_size")));
			_context.setParameter(Parameter.BASE_FONT_HEIGHT, new CommonFloatAttribute(Parameter.BASE_FONT_HEIGHT, Resource.getSize("default_font_height")));
			_context.setParameter(Parameter.BASE_LINE_RELATIVE_HEIGHT, new CommonFloatAttribute(Parameter.BASE_LINE_RELATIVE_HEIGHT, Resource.getSize("default_line_relative_height")));
			_context.setParameter(Parameter.BASE_PARAGRAPH_MARGIN, new CommonFloatAttribute(Parameter.BASE_PARAGRAPH_MARGIN, Resource.getSize("default_paragraph_margin")));
		}

		// 调整图注样式:
		PositionType blockType = null;
		String classAttr = getClassAttr();
		if (classAttr != null)
			blockType = AttributeHelper.parseBlockType(classAttr.trim());
		// parseImageNoteDiv runs only when the class yields a position, and it changes the image
		// and paragraph children, so it must not be called twice.
		if (blockType == null || parseImageNoteDiv(blockType) == false) {
			mLayoutContext = _context;
			return _context;
		}
		mDivType = DivType.IMAGE_NOTE;
		mPositionType = blockType;
		mTextAlign = PositionType.CENTER; // 图注强制居中排版
		// A separate context keeps the colour and size changes below out of the parent's context;
		// the one from the locked branch is reused if it already exists.
		if (_context == context)
			_context = new LayoutContext(context);// 创建独立为本子树所用的context
		if (mImageNotePercentWidth != null) {
			// A non-numeric percent string makes Float.parseFloat throw NumberFormatException.
			percentWidth = Float.parseFloat(mImageNotePercentWidth);
			isPercentWidth = true;
			isWidthAttrValide = true;
		}
		// 调整字号和颜色:
		FontColor color = (FontColor) context.getAttr_FONT_COLOR();
		_context.setParameter(Parameter.FONT_COLOR, new FontColor(color, 30));
		// Caption text uses 0.63 of the default relative font size.
		_context.setDefaultFontSize(new CommonFloatAttribute(Parameter.FONT_RELATIVE_SIZE, 0.63f));
		mLayoutContext = _context;
		return _context;
	}

	/**
	 * 设置本节点的LayoutInfo
	 * 
	 * 块级节点会为自身创建新的BlockContainer, 并将其加入父节点的BlockContainer中.
	 * 
	 * @param result 本节点所在的排版页
	 * @param params 本节点所对应的排版位置参数
	 * @param layoutContext 本节点所对应的排版参数集合
	 * @return 本节点是否需要排版
	 */
	@Override
	public boolean setLayoutInfo(MebPageEntry result, LayoutInfo params, LayoutContext layoutContext) {
		// The layout area starts as the full draw size of the page.
		params.mLayoutWidth = result.mDrawWidth;
		params.mLayoutHeight = result.mDrawHeight;
		BlockContainer contentArea = params.mBlockContainer; // 父节点的BlockContainer
		if (isBlockLayoutNode()) {
			if (contentArea == null) // 父节点是一个Meb类
				contentArea = result;
			// The parent's open block is ended first, so this div's content does not join the text
			// before it.
			contentArea.endLastBlock(result, true, true); // 结束父节点的当前block
			contentArea.resetParaParams();
			int offset = mOffset;
			// In this layout order, a div ending at or before the page's chapter offset is
			// skipped: offset 100 with length 50 against page offset 160 returns false, while page
			// offset 120 starts the block at 120.
			if (result.getLayoutOrder()) {
				if (mOffset + mContentLength <= result.getOffsetInChapter())
					return false;
				offset = Math.max(mOffset, result.getOffsetInChapter());
			}
			// An empty div creates no block, but the parent's block has already been ended above.
			if (mContentLength == 0)
				return false;
			// The clone keeps the parent's layout info with the block that is being opened.
			LayoutInfo oldLayoutContext = params.clone();
			BlockContainer newContentArea  = new BlockContainer(
					contentArea.isFloatNode() ? contentArea : contentArea.mParentSeparateBlock, 
					oldLayoutContext,  // 要保存的是父节点的的layoutinfo
					mOffset, mContentLength); // 新的
			// BlockContainer负责嵌套BoxContainer的管理
			newContentArea.applyStyleAttributes(layoutContext);
			params.setBlockContainer(newContentArea);
			oldLayoutContext.setBlockContainer(contentArea);
			// Width must be on the container before addBlock. With draw width 600 and percentWidth
			// 50, the width becomes 300.
			if (isWidthAttrValide) {
				if (isPercentWidth)
					width = result.mDrawWidth * percentWidth / 100;
				newContentArea.width = width;
				newContentArea.isWidthAttrValide = true;
			}
			// 宽度属性需在addBlock之前设置
			contentArea.addBlock(result, newContentArea, oldLayoutContext, offset);
			// A width wider than the parent's layout width is clamped after addBlock: 800 against
			// 600 becomes 600.
			if (isWidthAttrValide&&width>oldLayoutContext.mLayoutWidth) {
				width = oldLayoutContext.mLayoutWidth;
				newContentArea.isWidthAttrValide = true;
				newContentArea.width = width;
			}
		} else if (contentArea == null)
			params.setBlockContainer(result);

		// From here, contentArea is either the new block or the inherited container, and every
		// setting below is written onto it.
		contentArea = params.mBlockContainer;
		LayoutInfo selfParams = contentArea.getLayoutInfo();
		contentArea.mPositionType = mPositionType;
		if (mTextAlign != null)
			contentArea.mTextAlign = mTextAlign;
		// Only non-negative indents are copied.
		if (mTextIndent >= 0) {
			contentArea.mTextIndent = mTextIndent;
		}
		if (mMargin != null) {
			// Margins are in units of base font height: a left margin of 2 with height 20 gives
			// 40.
			float baseFontHeight = layoutContext.getAttr_BASE_FONT_HEIGHT().mFloatValue;
			if (mMargin != null) {
				float left = mMargin.left * baseFontHeight;
				float right = mMargin.right * baseFontHeight;
				float top = mMargin.top * baseFontHeight;
				float bottom = mMargin.bottom * baseFontHeight;
				contentArea.setMargin(new Margin(left, top, right, bottom));
				selfParams.setMargin(left, top, right, bottom);
			}
		} else if (mDivType == DivType.IMAGE_NOTE) {
			// 针对图注调整margin值:
			Margin margin = null;
			// A left-floated caption gets a gap on its right and bottom; with base font size 24
			// the gap is 12, and the layout width and fixed width grow by the same amount.
			if (mPositionType == PositionType.FLOAT_LEFT) {
				float baseMargin = 0.5f * mLayoutContext.getAttr_BASE_FONT_SIZE().mFloatValue; // 半个字号
				margin = new Margin(0, 0, baseMargin, baseMargin);
				selfParams.setLayoutWidth(selfParams.mLayoutWidth + baseMargin);
				if (isWidthAttrValide) {
					contentArea.isWidthAttrValide = true;
					contentArea.width = width + baseMargin;
				}
			} else if (mPositionType == PositionType.FLOAT_RIGHT) {
				float baseMargin = 0.5f * mLayoutContext.getAttr_BASE_FONT_SIZE().mFloatValue; // 半个字号
				margin = new Margin(baseMargin, 0, 0, baseMargin);
				selfParams.setLayoutWidth(selfParams.mLayoutWidth + baseMargin);
				// Moving x left by the gap while widening by the gap keeps the right edge in
				// place, so the gap sits on the left.
				selfParams.mPosX -= baseMargin;
				if (isWidthAttrValide) {
					contentArea.isWidthAttrValide = true;
					contentArea.width = width + baseMargin;

				}
			}
			if (margin != null) {
				contentArea.setMargin(margin);
				selfParams.setMargin(margin.left, margin.top, margin.right, margin.bottom);
			}
		}
		float baseFontSize = layoutContext.getAttr_BASE_FONT_SIZE().mFloatValue;
		contentArea.setBackgroundColor(mBackgroundColor);
		contentArea.setBackgroundImage(mBackgroundImage);
		MultiBorder outline = processOutline(result, params, layoutContext);
		MultiBorder border = processBorder(result, params, layoutContext);
		// Outline and border widths add up per side: an outline of 1 and a border of 2 give an
		// inset of 3.
		float borderLeft = 0;
		float borderTop = 0;
		float borderRight = 0;
		float borderBottom = 0;
		if (outline != null) {
			borderLeft += outline.getLeftBorder().getWidth();
			borderTop += outline.getTopBorder().getWidth();
			borderRight += outline.getRightBorder().getWidth();
			borderBottom += outline.getBottomBorder().getWidth();
			contentArea.setOutline(outline);
		}
		if (border != null) {
			borderLeft += border.getLeftBorder().getWidth();
			borderTop += border.getTopBorder().getWidth();
			borderRight += border.getRightBorder().getWidth();
			borderBottom += border.getBottomBorder().getWidth();
			contentArea.setBorder(border);
		}
		if (outline != null || border != null)
			selfParams.setBorder(borderLeft, borderTop, borderRight, borderBottom);
		float radiusTL = 0; // top-left圆角半径
		if (mRadius != null)
			radiusTL = mRadius.tl_radius * baseFontSize;
		float width = selfParams.mLayoutWidth;
		if (isWidthAttrValide)
			width = this.width;
		// The radius is capped at half the width inside the margins: width 100 with radius 80
		// gives 50.
		width = width - selfParams.mMarginLeft - selfParams.mMarginRight;
		if (radiusTL > width / 2)
			radiusTL = width / 2;
		// 目前只使用左上角的圆角半径
		if (border != null)
			border.setBorderRadius(radiusTL);
		// The radius is added to all four border insets, which keeps content clear of the rounded
		// corner.
		if (radiusTL > 0) {
			selfParams.mBorderLeft += radiusTL;
			selfParams.mBorderTop += radiusTL;
			selfParams.mBorderRight += radiusTL;
			selfParams.mBorderBottom += radiusTL;
			contentArea.setRadius(radiusTL);
		}
		return true;
	}

	//判断是否是图注样式
	private boolean parseImageNoteDiv(PositionType blockType) {
		// The children must be exactly an image and then a paragraph. [img, p] passes; [p, img], a
		// second image, or any other node fails; no children also fails.
		boolean ok = true;

		// 要求有且只有1个Img节点, 1个P节点, 且Img节点在P节点前
		HtmlImg target = null;
		HtmlP textTarget = null;
		List<LayoutableNode> children = getChildrenToLayout();
		if (children != null) {
			boolean foundImg = false;
			boolean foundP = false;
			boolean hasSpare = false;
			for (LayoutableNode e : children) {
				if (e instanceof HtmlImg && foundImg == false) {
					target = (HtmlImg) e;
					foundImg = true;
				} else if (e instanceof HtmlP && foundImg && foundP == false) {
					textTarget = (HtmlP) e;
					foundP = true;
				} else {
					hasSpare = true;
					break;
				}
			}
			// A missing image or paragraph fails the test even if no extra child was seen.
			if (foundImg && foundP && hasSpare == false) {
				ok = true;
			} else {
				ok = false;
			}
		} else
			ok = false;
		if (ok) { // 将本节点的文字设为图片的图注
			String text = getTextContent();
			// The text is trimmed, and runs of CRLF are collapsed into one before it becomes the
			// caption.
			text = (text != null ? text.trim().replaceAll("(\r\n)+", "\r\n") : text);
			target.setImageNote(text);
			// Read only from an accepted image; applyStyleAttributes parses it afterwards.
			mImageNotePercentWidth = target.getPercentWidth();
			textTarget.setIsImageNote(true);
		}
		return ok;
	}

}
