/*
 * Turns a parsed HTML element into a layout node and resolves its CSS-like properties. The
 * constructor parses the inline "style" attribute into mStyleMap. Most property getters check that
 * map first and then fall back to an attribute of the same name. The
 * initBlockAttr/initBodyAttr/initSpanAttr methods cache border, outline, background, radius and
 * margin values, which processBorder and processOutline later pass to AttributeHelper. In layout,
 * caculateNodeLenght assigns chapter offsets and lengths recursively. setLayoutInfo uses them to
 * open a BlockContainer for block nodes, setChildLayoutInfo places inline children into a
 * container, and layoutStage1 measures the block.
 */
package com.neusoft.html.elements;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.elements.support.ElementListSupport;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.BackgroundImage;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.BorderRadius;
import com.neusoft.html.elements.support.border.MultiBorder;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.RemoveResult;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.layout.nodes.widget.interactive.ScaleType;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.tree.Tag;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AbsHtmlElement extends Element implements LayoutableNode {
	/**
	 * Children as seen by layout, built on the first getChildrenToLayout call and reused after
	 * that.
	 */
	protected List mLayoutChildren = null;

	// The document offset
	public int mContentLength = 0;
	/**
	 * Start of this node in the chapter text; with mContentLength it is filled in by
	 * caculateNodeLenght, and layout uses it to skip or clip blocks.
	 */
	public int mOffset = 0;

	// The meb offset
	public int mMebContentLength = 0;
	/**
	 * Offset and length in the meb numbering, accumulated in parallel with the document offset by
	 * caculateNodeLenght.
	 */
	public int mMebOffset;

	/**
	 * Property map parsed from the "style" attribute; it is set to null by clear().
	 */
	protected HashMap mStyleMap;
	protected String mBackgroundColor = null;
	private String mBorder;
	private String mBorderLeft;
	private String mBorderTop;
	private String mBorderRight;
	private String mBorderBottom;
	private String mOutline;
	protected BorderRadius mRadius = null;

	protected Margin mMargin = null;
	protected BackgroundImage mBackgroundImage = null;
	protected PositionType mTextAlign = null;
	protected float mTextIndent = -1;
	protected boolean isWidthAttrValide = false;
	protected float width = 0;

	protected LayoutContext mLayoutContext;
	/**
	 * Defaults to the element itself until setTag stores another object.
	 */
	protected Object mObjectTag = this;

	public AbsHtmlElement(Tag tag, String baseUri) {
		super(tag, baseUri);
		// Parsed here so that every property getter can read mStyleMap from the moment the element
		// exists.
		parseStyle();
	}

	public AbsHtmlElement(Tag tag, String baseUri, Attributes attrs) {
		super(tag, baseUri, attrs);
		parseStyle();
	}
	
	@Override
	public List getChildrenToLayout() {
		if (mLayoutChildren == null) {
			mLayoutChildren = ElementListSupport.getLayoutChildren(this);
		}
		return mLayoutChildren;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext attrContext) {
		// The context is stored for getLayoutContext and returned unchanged; no style is applied
		// at this level.
		mLayoutContext = attrContext;
		return mLayoutContext;
	}

	@Override
	public LayoutContext getLayoutContext() {
		return mLayoutContext;
	}

	@Override
	public LayoutableNode getParentLayoutNode() {
		return null;
	}

	@Override
	public boolean setLayoutInfo(MebPageEntry fatherEntry, LayoutInfo info,
			LayoutContext contextAttr) {
		// The layout area starts as the full drawable size of the enclosing page entry.
		info.mLayoutWidth = fatherEntry.mDrawWidth;
		info.mLayoutHeight = fatherEntry.mDrawHeight;

		BlockContainer bc = info.mBlockContainer;
		if (isBlockLayoutNode()) {

			// If no container has been assigned yet, the page entry itself acts as the container.
			if (bc == null) {
				bc = fatherEntry;
			}
			// Any open block is closed before a new block starts, so the new block begins after
			// everything laid out so far.
			bc.endLastBlock(fatherEntry, true, true);
			bc.resetParaParams();
			int offsetInChapter = mOffset;
			// In sequential layout, a block that ends at or before the entry's start is skipped.
			// For example, with mOffset 10, length 5 and entry offset 15, 10+5<=15 returns false.
			// With entry offset 12 the block is kept and offsetInChapter becomes max(10,12)=12.
			if (fatherEntry.getLayoutOrder()) {// 是否顺序排版
				if (mOffset + mContentLength <= fatherEntry.getOffsetInChapter()) {
					return false;
				}
				offsetInChapter = Math.max(mOffset,
						fatherEntry.getOffsetInChapter());
			}
			// A block with no content adds nothing to the page.
			if (mContentLength == 0) {
				return false;
			}
			// After this, info points at the new block so that children are placed inside it,
			// while the cloned blockInfo points at the outer container bc.
			LayoutInfo blockInfo = info.clone();

			// The new block's parent is bc itself when bc floats, otherwise bc's enclosing
			// separate block.
			BlockContainer block = new BlockContainer(bc.isFloatNode() ? bc : bc.mParentSeparateBlock,
					blockInfo, mOffset, mContentLength);
			block.applyStyleAttributes(contextAttr);
			info.setBlockContainer(block);
			blockInfo.setBlockContainer(bc);
			bc.addBlock(fatherEntry, block, blockInfo, offsetInChapter);
		} else {
			if (bc == null) {
				info.setBlockContainer(fatherEntry);
			}
		}
		return true;
	}

	@Override
	public void setChildLayoutInfo(MebPageEntry fatherEntry, LayoutInfo info,
			LayoutContext contextAttr, LayoutableNode child,
			LayoutInfo childInfo, boolean ingnoreBlank) {
		// Inline children go into an existing extra container if there is one. If the current
		// container ends with a block, they go into a newly opened extra block, so text after a
		// block does not join that block. Otherwise they share the current container.
		if (!child.isBlockLayoutNode()) {
			BlockContainer currentSep = info.mBlockContainer;
			if (currentSep.mExtraBlockContainer != null) {
				childInfo.setBlockContainer(currentSep.mExtraBlockContainer);
			} else if (currentSep.isEndWithBlock()) {
				currentSep.endLastBlock(fatherEntry, true, true);
				currentSep.resetParaParams();

				// Same offset clipping as in setLayoutInfo: in sequential layout the block starts
				// no earlier than the entry's offset.
				int offsetInChapter = child.getOffset();
				if (fatherEntry.getLayoutOrder()) {// 是否顺序排版
					offsetInChapter = Math.max(child.getOffset(),
							fatherEntry.getOffsetInChapter());
				}
				// A fresh LayoutInfo owned by the new block, whose container link points back to
				// currentSep.
				LayoutInfo blockInfo = new LayoutInfo(fatherEntry);
				BlockContainer block = new BlockContainer(currentSep.isFloatNode() ? currentSep
						: currentSep.mParentSeparateBlock, blockInfo,
						child.getOffset());
				blockInfo.mOwner = block;
				block.applyStyleAttributes(contextAttr);
				childInfo.setBlockContainer(block);
				blockInfo.setBlockContainer(currentSep);
				currentSep.addExtraBlock(fatherEntry, block, blockInfo,
						offsetInChapter);
			} else {
				childInfo.setBlockContainer(info.mBlockContainer);
			}
		} else {
			// Block children inherit the container here; their own setLayoutInfo opens their
			// block.
			childInfo.setBlockContainer(info.mBlockContainer);
		}

	}

	@Override
	public void updateFromLayoutedChild(MebPageEntry fatherEntry,
			LayoutInfo info, LayoutContext contextAttr, LayoutableNode child,
			LayoutInfo childInfo) {

	}

	@Override
	public void layoutStage1(MebPageEntry fatherEntry, LayoutInfo info,
			LayoutStage layoutStage, LayoutContext contextAttr) {
		// Only block nodes measure themselves: the last inner block is closed, the container is
		// laid out, and its width and height are copied into this node's info.
		if (isBlockLayoutNode()) {
			BlockContainer bc = info.mBlockContainer;
			bc.endLastBlock(fatherEntry, true, true);
			LayoutInfo blockInfo = bc.getLayoutInfo();
			bc.layoutStage1(fatherEntry, blockInfo, LayoutStage.STAGE1,
					contextAttr);
			info.setContentWidth(blockInfo.getContentWidth());
			info.setContentHeight(blockInfo.getHeight());
		}
	}

	@Override
	public void layoutStage2(MebPageEntry fatherEntry, LayoutInfo info,
			LayoutContext contextAttr) {
	}

	@Override
	public boolean isBlockLayoutNode() {
		return super.isBlock();
	}

	public void setContentLength(int len) {
		mContentLength = len;
	}

	@Override
	public int getContentLength() {
		return mContentLength;
	}

	/**
	 * As in the other property getters, the style declaration wins over a same-named attribute;
	 * when both are missing, attr's result is returned.
	 */
	public String getFontSize() {
		String fontSize = (String) mStyleMap.get("font-size");
		if ( null != fontSize )
			return fontSize;
		if ( null == fontSize ) 
			return attr("font-size");
		return null;
	}

	public String getFontColor() {
		String color = (String) mStyleMap.get("color");
		if ( null != color )
			return color;
		if ( null == color ) 
			return attr("color");
		return null;
	}

	public String getBackgroundColor() {
		String backgroundColor = (String) mStyleMap.get("background-color");
		if ( null != backgroundColor )
			return backgroundColor;
		if ( null == backgroundColor ) 
			return attr("background-color");
		return null;
	}

	public String getBackgroundImage() {
		String backgroundImage = (String) mStyleMap.get("background-image");
		if ( null != backgroundImage )
			return backgroundImage;
		if (null == backgroundImage) 
			return attr("background-image");
		return null;
	}
	
	public String getBackgroundPosition() {
		String backgroundPosition = (String) mStyleMap
				.get("background-position");
		if ( null != backgroundPosition )
			return backgroundPosition;
		if ( null == backgroundPosition ) 
			return attr("background-position");
		return null;
	}

	public String getBackgroundSize() {
		String backgroundSize = (String) mStyleMap.get("background-size");
		if ( null != backgroundSize )
			return backgroundSize;
		if ( null == backgroundSize ) 
			return attr("background-size");
		return null;
	}
	
	public String getBorderRadius() {
		String borderRadius = (String) mStyleMap.get("border-radius");
		if ( null != borderRadius )
			return borderRadius;
		if ( null == borderRadius ) 
			return attr("border-radius");
		return null;
	}

	public String getBackgroundPage() {
		String value = (String) mStyleMap.get("background-page");
		if ( null != value ) {
			return value;
		}
		if ( null == value )
			return attr("background-page");
		return null;
	}

	public String getBackgroundRepeat() {
		String value = (String) mStyleMap.get("background-repeat");
		if ( null != value ) {
			return value;
		}
		if ( null == value )
			return attr("background-repeat");
		return null;
	}
	
	public String getLocked() {
		// Unlike the other getters, the "locked" attribute is checked before the style map.
		String value = attr("locked");
		if ( null != value ) {
			return value;
		}
		if ( null == value )
			return (String) mStyleMap.get("locked");
		return null;
	}
	
	protected void parseStyle() {
		String style = null;
		// The guard means the style attribute is parsed only once per element.
		if (mStyleMap == null) {
			style = attr("style");
			mStyleMap = AttributeHelper.parseStyle(style);
		}
	}

	/**
	 * Must run before processBorder or processOutline, because those read only the cached strings
	 * set here.
	 */
	protected void initBlockAttr() {
		mBorder = getBorder();
		mBorderLeft = getBorderLeft();
		mBorderTop = getBorderTop();
		mBorderRight = getBorderRight();
		mBorderBottom = getBorderBottom();
		mBackgroundColor = getBackgroundColor();
		mOutline = getOutline();

		String backgroundImage = getBackgroundImage();
		if (backgroundImage != null) {
			mBackgroundImage = new BackgroundImage(backgroundImage, getBackgroundRepeat(),
					getBackgroundPage(),
					getBackgroundPosition(), getBackgroundSize());
			
			// The parsed background image is handed to HtmlElementFactory.handleBackgroundImage.
			HtmlElementFactory.handleBackgroundImage(mBackgroundImage);
		}
		mRadius = processBorderRadius();

		mMargin = processMargin();
	}

	/**
	 * Same caching as initBlockAttr, except that margin is not read and the background image is
	 * scaled with ScaleType.FILL.
	 */
	protected void initBodyAttr() {
		mBorder = getBorder();
		mBorderLeft = getBorderLeft();
		mBorderTop = getBorderTop();
		mBorderRight = getBorderRight();
		mBorderBottom = getBorderBottom();
		mBackgroundColor = getBackgroundColor();
		mOutline = getOutline();

		String backgroundImage = getBackgroundImage();
		if (backgroundImage != null) {
			mBackgroundImage = new BackgroundImage(backgroundImage, getBackgroundRepeat(),
					getBackgroundPage(),
					getBackgroundPosition(), getBackgroundSize());
			
			mBackgroundImage.setScaleType(ScaleType.FILL);
			HtmlElementFactory.handleBackgroundImage(mBackgroundImage);
		}
		mRadius = processBorderRadius();
	}

	/**
	 * Spans cache only their background color.
	 */
	protected void initSpanAttr() {
		mBackgroundColor = getBackgroundColor();
	}

	protected String getFontStyle() {
		String style = (String) mStyleMap.get("font-style");
		if ( style != null )
			return style;
		if ( null == style )
			return attr("font-style");
		return null;
	}

	protected String getFontWeight() {
		String weight = (String) mStyleMap.get("font-weight");
		if ( weight != null )
			return weight;
		return attr("font-weight");
	}

	protected String getFontFamily() {
		String family = (String) mStyleMap.get("font-family");
		// The test reduces to family == null: only then is the attribute consulted.
		if ( family == null && null == family ) {
			family = attr("font-family");
		}

		if (family != null) {
			// A custom-font mapping replaces the family name, with every space removed. Without a
			// mapping, the original name is kept.
			String newName = Resource.getCustomFont(family);
			if (newName != null) {
				newName = newName.replaceAll(" ", "");
			}
			family = newName == null ? family : newName;
		}
		return family;
	}

	protected String getTextDecoration() {
		String textDecoration = (String) mStyleMap.get("text-decoration");
		if ( textDecoration != null ) 
			return textDecoration;
		if ( null == textDecoration )
			return attr("text-decoration");
		return null;
	}

	protected String getTextIndent() {
		String textIndent = (String) mStyleMap.get("text-indent");
		if ( textIndent != null )
			return textIndent;
		if ( null == textIndent ) 
			return attr("text-indent");
		return null;
	}
	
	protected String getLineHeight() {
		String value = (String) mStyleMap.get("line-height");
		if ( value != null ) {
			return value;
		}
		if ( null == value )
			return attr("line-height");
		return null;
	}

	protected String getTextAlign() {
		String align = (String) mStyleMap.get("text-align");
		if ( align != null ) {
			return align;
		}
		if ( null == align )
			return attr("text-align");
		return null;
	}

	protected String getAlign() {
		String align = (String) mStyleMap.get("align");
		if ( align != null ) {
			return align;
		}
		if ( null == align )
			return attr("align");
		return null;
	}

	protected Margin processMargin() {
		Margin margin = null;
		// A "margin" shorthand, from style or attribute, takes precedence; the per-side values are
		// then read from the style map only, never from attributes.
		String marginString = (String) mStyleMap.get("margin");
		if (marginString == null)
			marginString = attr("margin");
		if (marginString != null) {
			margin = AttributeHelper.parseMargin(marginString);
			return margin;
		}

		String topMargin = (String) mStyleMap.get("margin-top");
		String rightMargin = (String) mStyleMap.get("margin-right");
		String bottomMargin = (String) mStyleMap.get("margin-bottom");
		String leftMargin = (String) mStyleMap.get("margin-left");

		margin = AttributeHelper.parseMargin(topMargin, rightMargin,
				bottomMargin, leftMargin);
		return margin;
	}

	protected BorderRadius processBorderRadius() {
		BorderRadius radius = null;
		// The border-radius shorthand, from style or attribute, wins; the per-corner values come
		// only from the style map.
		String value = getBorderRadius();
		if (value != null) {
			radius = AttributeHelper.parseBorderRadius(value);
			return radius;
		}

		String topLeftRadius = (String) mStyleMap
				.get("border-top-left-radius");
		String topRightRadius = (String) mStyleMap
				.get("border-top-right-radius");
		String bottomRightRadius = (String) mStyleMap
				.get("border-bottom-right-radius");
		String bottomLeftRadius = (String) mStyleMap
				.get("border-bottom-left-radius");

		radius = AttributeHelper.parseBorderRadius(topLeftRadius,
				topRightRadius, bottomRightRadius, bottomLeftRadius);
		return radius;
	}

	/**
	 * Builds a space-joined string from the shorthand plus any style, color and width longhands,
	 * in that order. It returns "" rather than null when nothing is set. For example, "1px solid"
	 * with color "red" gives "1px solid red", while only style "dashed" gives " dashed", with a
	 * leading space.
	 */
	protected String getBorderBottom() {
		StringBuilder value = new StringBuilder();
		
		String borderValue = (String) mStyleMap.get("border-bottom");
		if (borderValue == null)
			borderValue = attr("border-bottom");
		if (borderValue != null) {
			value.append(borderValue);
		}
		
		// border-bottom-style
		String style = (String) mStyleMap.get("border-bottom-style");
		// border-bottom-color;
		String color = (String) mStyleMap.get("border-bottom-color");
		// border-bottom-width
		String width = (String) mStyleMap.get("border-bottom-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	/**
	 * Same composition as getBorderBottom, for the top side.
	 */
	protected String getBorderTop() {
		StringBuilder value = new StringBuilder();
		
		String borderValue = (String) mStyleMap.get("border-top");
		if (borderValue == null)
			borderValue = attr("border-top");
		if (borderValue != null) {
			value.append(borderValue);
		}
		
		String style = (String) mStyleMap.get("border-top-style");
		String color = (String) mStyleMap.get("border-top-color");
		String width = (String) mStyleMap.get("border-top-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	/**
	 * Same composition as getBorderBottom, for the left side.
	 */
	protected String getBorderLeft() {
		StringBuilder value = new StringBuilder(); 
				
		String borderValue = (String) mStyleMap.get("border-left");
		if (borderValue == null)
			borderValue = attr("border-left");
		if (borderValue != null) {
			value.append(borderValue);
		}
		String style = (String) mStyleMap.get("border-left-style");
		String color = (String) mStyleMap.get("border-left-color");
		String width = (String) mStyleMap.get("border-left-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	/**
	 * Same composition as getBorderBottom, for the right side.
	 */
	protected String getBorderRight() {
		StringBuilder value = new StringBuilder();
		
		String borderValue = (String) mStyleMap.get("border-right");
		if (borderValue == null)
			borderValue = attr("border-right");
		if (borderValue != null) {
			value.append(borderValue);
		}
		
		String style = (String) mStyleMap.get("border-right-style");
		String color = (String) mStyleMap.get("border-right-color");
		String width = (String) mStyleMap.get("border-right-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	/**
	 * Same composition for the all-sides border and its border-style/color/width longhands.
	 */
	protected String getBorder() {
		StringBuilder value = new StringBuilder();
		
		String borderValue = (String) mStyleMap.get("border");
		if (borderValue == null)
			borderValue = attr("border");
		if (borderValue != null) {
			value.append(borderValue);
		}
		
		String style = (String) mStyleMap.get("border-style");
		String color = (String) mStyleMap.get("border-color");
		String width = (String) mStyleMap.get("border-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	/**
	 * Same composition for outline and its outline-style/color/width longhands.
	 */
	protected String getOutline() {
		StringBuilder value = new StringBuilder();
				
		String outlineValue = (String) mStyleMap.get("outline");
		if (outlineValue == null)
			outlineValue = attr("outline");
		if (outlineValue != null) {
			value.append(outlineValue);
		}
		
		String style = (String) mStyleMap.get("outline-style");
		String color = (String) mStyleMap.get("outline-color");
		String width = (String) mStyleMap.get("outline-width");

		if (style != null) {
			value.append(" " + style);
		} 
		if (color != null) {
			value.append(" " + color);
		}
		if (width != null) {
			value.append(" " + width);
		}
		return value.toString();
	}

	protected MultiBorder processBorder(MebPageEntry fatherEntry,
			LayoutInfo info, LayoutContext contextAttr) {
		// Combines the cached border strings with the context's base font size; the context must
		// provide a BASE_FONT_SIZE attribute.
		float baseFontSize = contextAttr.getAttr_BASE_FONT_SIZE().mFloatValue;
		return AttributeHelper.parseBorder(mBorder, mBorderLeft, mBorderTop,
				mBorderRight, mBorderBottom, baseFontSize);
	}

	protected MultiBorder processOutline(MebPageEntry fatherEntry,
			LayoutInfo info, LayoutContext contextAttr) {
		float baseFontSize = contextAttr.getAttr_BASE_FONT_SIZE().mFloatValue;
		// The outline is passed as the all-sides value with no per-side values.
		return AttributeHelper.parseBorder(mOutline, null, null, null, null,
				baseFontSize);
	}
	
	protected String getClassAttr() {
		return attr("class");
	}

	@Override
	public void clear() {
		// After this, mStyleMap is null, so the property getters and init methods must not be
		// called on this element again.
		super.clear();
		if (mStyleMap != null) {
			mStyleMap.clear();
			mStyleMap = null;
		}
		mLayoutContext = null;
		mBackgroundImage = null;
		mMargin = null;
	}

	/**
	 * Any object may be attached; getTag returns it, or the element itself if none was set.
	 */
	public void setTag(Object tag) {
		this.mObjectTag = tag;
	}

	public Object getTag() {
		return mObjectTag;
	}

	@Override
	public void setOffset(int offset) {
		this.mOffset = offset;
	}

	@Override
	public int getOffset() {
		return mOffset;
	}

	@Override
	public LayoutInfo getLayoutInfo() {
		return null;
	}

	public void setLayoutInfo(LayoutInfo info) {
	}

	public LayoutableNode getNextNode(int offset) {
		// Returns the first child whose range ends after the given offset, that is, the child
		// containing it or the next one. For children [0,5) and [5,12) with offset 5, the first
		// child is skipped because 0+5<=5, and the second is returned. The method returns null if
		// no child qualifies.
		List childList = getChildrenToLayout();
		Iterator childIterator = childList != null ? childList.iterator()
				: null;

		if (childIterator != null)
			while (childIterator.hasNext()) {
				LayoutableNode child = (LayoutableNode) childIterator
						.next();
				if (child.getOffset()
						+ child.getContentLength() <= offset)
					continue;
				return child;
			}
		return null;
	}

	@Override
	public RemoveResult moveRelative(MebPageEntry fatherEntry, float offsetX,
			float offsetY, float exceedLeftSpaceWidth,
			float exceedTopSpaceHeight, boolean lastStage, boolean queryOnly) {
		return null;
	}

	@Override
	public List pickUpUnitNodes() {
		return null;
	}

	@Override
	public float caculateBottomElasticSpace() {
		return 0;
	}

	@Override
	public int getNodeMebLength() {
		return mMebContentLength;
	}
	@Override
	public int getNodeMebOffset() {
		return mMebOffset;
	}

	@Override
	public boolean hit(int x, int y) {
		return false;
	}

	@Override
	public int caculateNodeLenght(int offset, int mebOffset, boolean translate) {
		// Children are numbered consecutively from this node's offset, and this node's length is
		// their sum. For offset 10 and child lengths 3 and 4, the children get offsets 10 and 13
		// and the result is 7. The meb length is read after each child's call, because that call
		// sets it.
		List childList = getChildrenToLayout();
		Iterator childIterator = childList != null ? childList.iterator()
				: null;
		int len = 0;
		int mebLen = 0;
		if (childIterator != null)
			while (childIterator.hasNext()) {
				LayoutableNode child = (LayoutableNode) childIterator.next();
				len += child.caculateNodeLenght(offset + len,
						mebOffset + mebLen, translate);
				mebLen += child.getNodeMebLength();
			}
		// The node's own offset and lengths are stored only after all children are done.
		this.setOffset(offset);
		setContentLength(len);
		this.mMebContentLength = mebLen;
		this.mMebOffset = mebOffset;
		return len;
	}

	@Override
	public boolean isFloatNode() {
		return false;
	}

	@Override
	public PositionType getFloatType() {
		return null;
	}

	public String getWidth() {
		String width = (String) mStyleMap.get("width");
		if ( width != null ) {
			return width;
		}
		if ( null == width ) 
			return attr("width");
		return null;
	}

	@Override
	public String getTextContent() {
		// A block's text starts with "\r\n" to separate it from preceding text. Child texts that
		// are null are skipped. If there is no child list, null is returned.
		StringBuilder sb = null;
		List<LayoutableNode> childNodes = getChildrenToLayout();
		String textContent = null;
		if (childNodes != null) {
			sb = new StringBuilder();
			if (this.isBlock()) {
				sb.append("\r\n");
			}
			for (LayoutableNode node : childNodes) {
				textContent = node.getTextContent();
				if (textContent != null) {
					sb.append(textContent);
				}
			}
			return sb.toString();
		}
		return textContent;
	}
}
