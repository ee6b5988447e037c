/*
 * Lays out an inline span by narrowing the inherited layout context with the span's own font and
 * float styles. It also records background and text-decoration annotations over the span's
 * character range. applyStyleAttributes builds this context once and caches it in mLayoutContext.
 * setChildLayoutInfo picks the block container each child lays out into, and opens an extra
 * container when the current one ends with a block. layoutStage1 adds annotations covering mOffset
 * to mOffset+mContentLength to the container held by the layout info, then marks that info as
 * stage 1.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.TextDecoration;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontFactory;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.LayoutStage;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;
import com.neusoft.html.view.annotion.BackgroundColorAnnotation;
import com.neusoft.html.view.annotion.TextDecorationAnnotation;
import com.neusoft.paint.FontColorPaint;

/**
 * Class <code>HtmlSpan</code> encapsulates the &lt;SPAN&gt; element of HTML.
 */
public class HtmlSpan extends AbsHtmlElement {
	public static final String ELEMENT = "span";
	
	public HtmlSpan(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
		
		initSpanAttr();
	}

	public HtmlSpan(Tag tag, String baseUri) {
		super(tag, baseUri);
		
		initSpanAttr();
	}
	
	@Override
	public void setChildLayoutInfo(MebPageEntry pageEntry, LayoutInfo myLayoutInfo, LayoutContext myLayoutContext, LayoutableNode childLayoutNode, LayoutInfo childLayoutInfo, boolean _relayout) {
		// There are three cases. An existing extra container is reused. If the container ends with
		// a block, that block is closed, the paragraph parameters are reset and a new container is
		// created for the following inline children. Otherwise the child shares this span's
		// container.
		BlockContainer myBlockContainer = myLayoutInfo.mBlockContainer;
		if(myBlockContainer.mExtraBlockContainer != null) {
			//当前拥有extra parablock就用extra
			childLayoutInfo.setBlockContainer(myBlockContainer.mExtraBlockContainer);
		}else if(myBlockContainer.isEndWithBlock()) {
			//关闭上一个块
			myBlockContainer.endLastBlock(pageEntry, true, true);
			//结束本块
			myBlockContainer.resetParaParams();
			//创建新extra块
			int creatingBlockOffset = childLayoutNode.getOffset();
			// offset at which the extra block is registered; the new container itself starts at the node offset
			int extraBlockOffset = creatingBlockOffset;
			if( pageEntry.getLayoutOrder() ) {
				// In forward layout the registration offset is never earlier than the page's
				// chapter offset. For example, a node at 120 on a page starting at 150 registers
				// at 150, while the new container still starts at 120.
				extraBlockOffset = java.lang.Math.max(creatingBlockOffset, pageEntry.getOffsetInChapter());
			}
			LayoutInfo newLayoutInfo = new LayoutInfo(pageEntry);
			
			// The new container's parent is the current container when that container is a float
			// node, otherwise the current container's mParentSeparateBlock.
			BlockContainer newBlockContainer = new BlockContainer(myBlockContainer.isFloatNode() ? myBlockContainer : myBlockContainer.mParentSeparateBlock, newLayoutInfo, creatingBlockOffset);
			newLayoutInfo.mOwner = newBlockContainer;
			newBlockContainer.applyStyleAttributes(myLayoutContext);
			
			childLayoutInfo.setBlockContainer(newBlockContainer);
			// The child lays out into the new container, and the new container's layout info
			// points back at the current container.
			newLayoutInfo.setBlockContainer(myBlockContainer);
			myBlockContainer.addExtraBlock(pageEntry, newBlockContainer, newLayoutInfo, extraBlockOffset);
		}else {
			childLayoutInfo.setBlockContainer(myLayoutInfo.mBlockContainer);
		}
	}


	@Override
	public boolean isBlockLayoutNode() {
		return false;
	}


	/**
	 * Returns the value of 'float' attribute.
	 */
	public String getFloatAttr() {
		// Returns null when no float style is set; the cast assumes the style map stores strings
		// here.
		return (String) mStyleMap.get("float");
	}
	
	/**
	 * 应用样式属性
	 * @param layoutContext
	 */
	@Override
	public LayoutContext applyStyleAttributes(LayoutContext layoutContext) {
		// The context is computed once; every later call returns the cached value whatever context
		// it is passed.
		if(mLayoutContext == null) {
			String fontSize = getFontSize();
			String fontColor = getFontColor();
			String fontStyle = getFontStyle();
			String fontWeight = getFontWeight();
			String fontFamily = getFontFamily();
			String fontFloat = getFloatAttr();

			// Copy on write: myLayoutContext stays the parent's object until a style changes
			// something, then it is copied once. The later checks against layoutContext prevent a
			// second copy.
			LayoutContext myLayoutContext = layoutContext;
			// font-color
			if (fontColor != null) {
				FontAttribute parentFontColor = layoutContext.getAttr_FONT_COLOR();
				FontAttribute currentFontColor = 
					AttributeHelper.stringToColor(fontColor, parentFontColor);
				// This is a reference comparison, so a copy is made only when stringToColor
				// returns an attribute object other than the parent's.
				if (parentFontColor != currentFontColor) {
					myLayoutContext = new LayoutContext(layoutContext);
					myLayoutContext.setParameter(Parameter.FONT_COLOR, currentFontColor);
				}
			}
			// font-size
			CommonFloatAttribute fontRelativeSizeAttr = null;
			if (fontSize != null) {
				String fixedFontSize[] = AttributeHelper.parseSize(fontSize);
				if (fixedFontSize != null && fixedFontSize[0] != null ) {
						// For "em" the number becomes the relative size directly, so "1.5em" gives
						// 1.5. For "%" the parent's relative size is scaled, so "150%" with a
						// parent size of 1.2 gives 1.8. Other units leave the attribute null, but
						// the context is still copied.
						if ("em".equals(fixedFontSize[1])) {
						
						fontRelativeSizeAttr = new CommonFloatAttribute(
							Parameter.FONT_RELATIVE_SIZE, Float.parseFloat(fixedFontSize[0]));
					} else if ("%".equals(fixedFontSize[1])) {
						
						// This reads from myLayoutContext, which may already be a copy carrying a
						// new colour; it still holds the same relative size as the parent.
						float parentFontSize = myLayoutContext.getAttr_FONT_RELATIVE_SIZE().mFloatValue;
						parentFontSize = Float.parseFloat(fixedFontSize[0]) * parentFontSize / 100.0f;
						fontRelativeSizeAttr = new CommonFloatAttribute(
							Parameter.FONT_RELATIVE_SIZE, parentFontSize);
					}
					if (myLayoutContext == layoutContext) {
						myLayoutContext = new LayoutContext(layoutContext);
					}
					if (fontRelativeSizeAttr != null) {
						myLayoutContext.setParameter(Parameter.FONT_RELATIVE_SIZE, fontRelativeSizeAttr);
					}
				}
			}
			// font-style
			if (fontStyle != null) {
				FontAttribute fontStyleAttr = AttributeHelper.parseFontStyle(fontStyle);
				if (fontStyleAttr != null) {
					if (myLayoutContext == layoutContext) {
						myLayoutContext = new LayoutContext(layoutContext);
					}
					myLayoutContext.setParameter(Parameter.FONT_STYLE, fontStyleAttr);
				}
			}
			// font-weight
			if (fontWeight != null) {
				FontAttribute fontWeightAttr = AttributeHelper.parseFontWeight(fontWeight);
				if (fontWeightAttr != null) {
					if (myLayoutContext == layoutContext) {
						myLayoutContext = new LayoutContext(layoutContext);
					}
					myLayoutContext.setParameter(Parameter.FONT_WEIGHT, fontWeightAttr);
				}
			}
			// font-family
			if (fontFamily != null) {
				if (myLayoutContext == layoutContext) {
					myLayoutContext = new LayoutContext(layoutContext);
				}
				// The family string is not parsed; any non-null value becomes a FontFamily.
				myLayoutContext.setParameter(Parameter.FONT_FAMILY, new FontFamily(fontFamily));
			}
			
			//fontfloat
			if(fontFloat != null) {
				FontAttribute fontFloatAttr = AttributeHelper.parseFontFloat(fontFloat);
				if(fontFloatAttr != null){
					if (myLayoutContext == layoutContext) {
						myLayoutContext = new LayoutContext(layoutContext);
					}
					myLayoutContext.setParameter(Parameter.FONT_FLOAT, fontFloatAttr);
				}
			}
			
			// The result is cached even when it is the parent's own context object.
			mLayoutContext = myLayoutContext;
		}
		return mLayoutContext;
	}
	
	/***
	 * Do the 1st stage layout.
	 */
	@Override
	public void layoutStage1(MebPageEntry mebPageEntry,
							 LayoutInfo layoutInfo,
							 LayoutStage layoutStage,
							 LayoutContext parentLayoutContext) {
		if (mBackgroundColor != null) {
			// -1 is passed as the default value to stringToColor.
			int attr_BACKGROUND_COLOR = AttributeHelper.stringToColor(mBackgroundColor, -1);
			
			layoutInfo.mBlockContainer.addBackAnnotation(
				new BackgroundColorAnnotation(mOffset, mOffset+mContentLength, 
						attr_BACKGROUND_COLOR));
		}
		// text-decoration: underline
		// text-decoration: overline
		String textDecoration = getTextDecoration();
		// A decoration is added only for a non-empty value that parses. Its colour and paint come
		// from parentLayoutContext, not from this span's own context.
		if (textDecoration != null && textDecoration.length() > 0) {
			TextDecoration textDecorationAttr = AttributeHelper.parseTextDecoration(textDecoration);
			if (textDecorationAttr != null) {
				FontColorPaint textPaint = FontFactory.createTextpaint(mebPageEntry, 
					HtmlViewer.getIntance().getApplication(), parentLayoutContext);
				layoutInfo.mBlockContainer.addFrontAnnotation(new TextDecorationAnnotation(
					mOffset, mOffset + mContentLength, 
					(Integer) parentLayoutContext.getAttr_FONT_COLOR().getValue(), 
						textDecorationAttr, textPaint));
			}
		}
		
		layoutInfo.mLayoutStage = LayoutStage.STAGE1;
	}
}
