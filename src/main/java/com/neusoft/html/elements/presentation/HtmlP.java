/*
 * Paragraph element. applyStyleAttributes builds its LayoutContext once and reads text-indent and
 * text-align into fields. setLayoutInfo runs only after base setup succeeds; it then copies these
 * fields, margin, background, outline, border and corner radius onto the parent's BlockContainer
 * and that container's LayoutInfo. Margins and radius are multiplied by the base font height,
 * border insets add outline and border widths per side, and a positive radius adds to every inset.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

public class HtmlP extends AbsHtmlElement {

	public static final String ELEMENT = "p";
	/**
	 * When set and no text-indent is given, the indent defaults to 0.
	 */
	private boolean isImageNote = false;

	public HtmlP(Tag tag, String nodeName) {
		super(tag, nodeName);
		initBlockAttr();
	}

	public HtmlP(Tag tag, String nodeName, Attributes nodeAttributes) {
		super(tag, nodeName, nodeAttributes);
		initBlockAttr();
	}

	@Override
	public boolean setLayoutInfo(MebPageEntry layoutPageEntry,
			LayoutInfo parentLayoutInfo, LayoutContext parentLayoutContext) {
		boolean succ = super.setLayoutInfo(layoutPageEntry, parentLayoutInfo,
				parentLayoutContext);
		// If base setup fails, no container settings are applied.
		if (!succ) {
			return false;
		} else {
			BlockContainer blockContentContainer = parentLayoutInfo.mBlockContainer;
			LayoutInfo blockContentContainerLayoutInfo = blockContentContainer
					.getLayoutInfo();
			if (mTextAlign != null) {
				blockContentContainer.mTextAlign = mTextAlign;
			}
			// Only zero or positive indents are copied, so a negative value leaves the container's
			// indent alone.
			if (mTextIndent >= 0)// 首行缩进：0,或者正数
				blockContentContainer.mTextIndent = mTextIndent;

			float baseFontHeight = parentLayoutContext.getAttr_BASE_FONT_HEIGHT().mFloatValue;

			float left = 0, top = 0, rt = 0, down = 0;
			if (mMargin != null) {
				// Margins scale with base font height, e.g. left 1.5 with height 20 gives 30.
				float marginLeft = mMargin.left * baseFontHeight;
				float marginRight = mMargin.right * baseFontHeight;
				float marginTop = mMargin.top * baseFontHeight;
				float marginDown = mMargin.bottom * baseFontHeight;
				
				blockContentContainer.setMargin(new Margin(marginLeft,marginTop,marginRight,marginDown));//设置margin值
				blockContentContainerLayoutInfo.setMargin(marginLeft, marginTop, marginRight, marginDown);
			}
			blockContentContainer.setBackgroundColor(mBackgroundColor);
			blockContentContainer.setBackgroundImage(mBackgroundImage);//设置背景图片

			MultiBorder outlineBorder = processOutline(layoutPageEntry,
					parentLayoutInfo,
					parentLayoutContext);
			MultiBorder borderLine = processBorder(layoutPageEntry,
					parentLayoutInfo,
					parentLayoutContext);
			/** ------------- 设置边框 -------------- */
			if (outlineBorder != null) {
				// 设置outline的宽度
				left += outlineBorder.getLeftBorder().getWidth();
				top += outlineBorder.getTopBorder().getWidth();
				rt += outlineBorder.getRightBorder().getWidth();
				down += outlineBorder.getBottomBorder().getWidth();
				blockContentContainer.setOutline(outlineBorder);
			}
			if (borderLine != null) {
				// 设置边框的宽度
				left += borderLine.getLeftBorder().getWidth();
				top += borderLine.getTopBorder().getWidth();
				rt += borderLine.getRightBorder().getWidth();
				down += borderLine.getBottomBorder().getWidth();
				blockContentContainer.setBorder(borderLine);
			}
			// Each side's inset is outline width plus border width, e.g. 2 plus 3 gives 5; nothing
			// is set when neither exists.
			if (outlineBorder != null || borderLine != null) {
				blockContentContainerLayoutInfo.setBorder(left, top, rt, down);
			}
			/** ------------- 设置圆角 -------------- */
			float radius = 0;
			if(mRadius != null){
				// Only the top-left radius is read, and it is scaled by base font height.
				radius = baseFontHeight * mRadius.tl_radius;
			}
			// 重新计算radius
			float layoutWidth = blockContentContainerLayoutInfo.mLayoutWidth;
			float width = isWidthAttrValide ? this.width : layoutWidth;
			float vacancyWidth = width
					- blockContentContainerLayoutInfo.mMarginLeft
					- blockContentContainerLayoutInfo.mMarginRight;
			// The radius is capped at half the width left after margins, e.g. width 300 with
			// margins 20 and 20 leaves 260, so the cap is 130.
			if (radius > vacancyWidth / 2) {
				radius = vacancyWidth / 2;
			}
			if (borderLine != null) {
				borderLine.setBorderRadius(radius);
			}
			if (radius > 0) {// 矫正left，right，top，down使得正下方保持radius的距离
				float delta = radius;
				// These add to the insets set above, keeping content clear of the rounded corners.
				blockContentContainerLayoutInfo.mBorderLeft += delta;
				blockContentContainerLayoutInfo.mBorderTop += delta;
				blockContentContainerLayoutInfo.mBorderRight += delta;
				blockContentContainerLayoutInfo.mBorderBottom += delta;
				blockContentContainer.setRadius(radius);
			}
			
			return true;
		}
	}

	@Override
	public LayoutContext applyStyleAttributes(
			LayoutContext baseLayoutContextFromParent) {
		// Computed on the first call only; later calls return the cached context whatever is
		// passed in.
		if (mLayoutContext == null) {
			String textIndent = getTextIndent();
			String textAlign = getTextAlign();
			String lineHeight = getLineHeight();
			String locked = getLocked();
			LayoutContext fontLayoutContext = baseLayoutContextFromParent;
			// A locked paragraph gets a new LayoutContext built from the parent's. Its base font
			// size, font height, line relative height and paragraph margin are reset to resource
			// defaults, so setParameter is never called on the parent's object.
			if("on;".equals(locked) || "on".equals(locked)){
				if (fontLayoutContext == baseLayoutContextFromParent)
					fontLayoutContext = new LayoutContext(
							baseLayoutContextFromParent);
				fontLayoutContext
						.setParameter(
								Parameter.BASE_FONT_SIZE,
								new CommonFloatAttribute(
										Parameter.BASE_FONT_SIZE,
										Resource
												.getSize("default_text_size")));
				fontLayoutContext
				.setParameter(
						Parameter.BASE_FONT_HEIGHT,
						new CommonFloatAttribute(
								Parameter.BASE_FONT_HEIGHT,
								Resource
										.getSize("default_font_height")));
				fontLayoutContext
				.setParameter(
						Parameter.BASE_LINE_RELATIVE_HEIGHT,
						new CommonFloatAttribute(
								Parameter.BASE_LINE_RELATIVE_HEIGHT,
								Resource
										.getSize("default_line_relative_height")));
				
				fontLayoutContext
				.setParameter(
						Parameter.BASE_PARAGRAPH_MARGIN,
						new CommonFloatAttribute(
								Parameter.BASE_PARAGRAPH_MARGIN,
								Resource
										.getSize("default_paragraph_margin")));
			}



			if (textIndent != null) {
				// Only em indents are read, e.g. "2em" gives 2; other units leave mTextIndent as
				// it was.
				String[] values = AttributeHelper.parseSize(textIndent);
				if (values != null && "em".equals(values[1])
						&& values[0] != null)// 首行缩进,只支持em
					mTextIndent = Float.parseFloat(values[0]);
			} else if (isImageNote) {
				// 未設置 text-indent，默认assume为 text-indent:0em
				mTextIndent = 0;
			}
			if (textAlign != null) {
				PositionType align = AttributeHelper.parseTextAlign(textAlign);
				// An unparseable align value leaves mTextAlign as it was.
				if (align != null)
					mTextAlign = align;
			}
			if (lineHeight != null) {
				String[] values = AttributeHelper.parseSize(lineHeight);
				// An em line-height, e.g. "1.5em", sets LINE_RELATIVE_HEIGHT to 1.5. It reuses the
				// context already made for a locked paragraph, or builds one.
				if ( values != null && values[0] != null && "em".equals(values[1]) ) {
					if(fontLayoutContext == baseLayoutContextFromParent)
							fontLayoutContext = new LayoutContext(baseLayoutContextFromParent);
					fontLayoutContext.setParameter(
							Parameter.LINE_RELATIVE_HEIGHT,
							new CommonFloatAttribute(Parameter.LINE_RELATIVE_HEIGHT,Float.parseFloat(values[0])));
				} 
			}
			mLayoutContext = fontLayoutContext;
		}
		return mLayoutContext;
	}

	/**
	 * Set by callers so that a missing text-indent is treated as 0.
	 */
	public void setIsImageNote(boolean IsImageNote) {
		this.isImageNote = IsImageNote;
	}

}
