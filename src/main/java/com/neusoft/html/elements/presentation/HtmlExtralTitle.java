/*
 * Builds an underlined title block from a plain string. The constructor gives it the style from
 * Resource, parses that into mStyleMap and adds one text child. applyStyleAttributes turns
 * em-based indent, line height and font size, along with alignment, colour, style, weight and
 * family, into fields and a cached child context. When no colour is given, it uses the context's
 * title colour. setLayoutInfo lets the superclass create the block, then applies alignment,
 * indent, margins, background and a bottom underline border coloured like the text.
 */
package com.neusoft.html.elements.presentation;

import com.neusoft.html.Resource;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.elements.support.attributes.AttributeHelper;
import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.border.BorderStyle;
import com.neusoft.html.elements.support.border.SingleBorder;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.layout.LayoutInfo;
import com.neusoft.html.layout.nodes.BlockContainer;
import com.neusoft.html.layout.nodes.MebPageEntry;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Node;

/**
 * 标签下划线标题
 * 
 */
public class HtmlExtralTitle extends AbsHtmlElement {
	public final static String ELEMENT = "extraltitle";
	public HtmlExtralTitle(String title) {
		super(null, "", new Attributes());
		// The style attribute must be set before parsing it into mStyleMap and before
		// initBlockAttr.
		this.attr("style", Resource.getExtralTitleStyle());
		mStyleMap = AttributeHelper.parseStyle(this.attr("style"));
		addChildren(new Node[] { new HtmlTextNode(title, "") });
		initBlockAttr(); // 不依赖各类属性值, 因此可以提前初始化
	}
	
	@Override
	public boolean isBlockLayoutNode(){
		return true;
	}

	@Override
	public LayoutContext applyStyleAttributes(LayoutContext context) {
		// The first call's result is cached and returned unchanged afterwards.
		if (mLayoutContext != null)
			return mLayoutContext;
		String textIndent = getTextIndent();
		String textAlign = getTextAlign();
		String lineHeight = getLineHeight();
		String fontSize = getFontSize();
		String fontColor = getFontColor();
		String fontStyle = getFontStyle();
		String fontWeight = getFontWeight();
		String fontFamily = getFontFamily();

		LayoutContext _context = context;

		if (textIndent != null) { // text-indent
			String[] scales = AttributeHelper.parseSize(textIndent);
			// Only values whose unit part is em are taken; any other unit is ignored.
			if (scales != null && "em".equals(scales[1]) && scales[0] != null)
				mTextIndent = Float.parseFloat(scales[0]);
		}

		if (textAlign != null) {
			// 对输入字符串进行处理
			PositionType type = AttributeHelper.parseTextAlign(textAlign);
			if (type != null)
				mTextAlign = type;
		}

		// A new context is made only when an em line height is found.
		if (lineHeight != null) {
			String[] scales = AttributeHelper.parseSize(lineHeight);
			if (scales != null && scales[0] != null && "em".equals(scales[1])) {
				_context = new LayoutContext(context);
				_context.setParameter(Parameter.LINE_RELATIVE_HEIGHT, // 行高相对量
						new CommonFloatAttribute(Parameter.LINE_RELATIVE_HEIGHT, Float.parseFloat(scales[0])));
			}
		}

		if (fontColor != null) {
			FontAttribute parentColor = context.getAttr_FONT_COLOR();
			FontAttribute newColor = AttributeHelper.stringToColor(fontColor, parentColor);
			// If stringToColor hands back the parent colour itself, there is nothing to override
			// and no context is created.
			if (parentColor != newColor) { // 比较引用
				if (_context == context) // 以前还没创建新的LayoutContext
					_context = new LayoutContext(context);
				_context.setParameter(Parameter.FONT_COLOR, newColor);
			}
		} else {
			// Without a font colour, the title always gets its own context carrying the title
			// colour.
			if (_context == context) // 以前还没创建新的LayoutContext
				_context = new LayoutContext(context);
			_context.setParameter(Parameter.FONT_COLOR, context.getAttr_EXTRAL_TITLE_COLOR());
		}

		if (fontSize != null) {
			String[] sizeScales = AttributeHelper.parseSize(fontSize);
			// The font size is stored as a relative size, and only for em values.
			if (sizeScales != null && sizeScales[0] != null && "em".equals(sizeScales[1])) {
				if (_context == context) // 以前还没创建新的LayoutContext
					_context = new LayoutContext(context);
				CommonFloatAttribute attr = new CommonFloatAttribute(Parameter.FONT_RELATIVE_SIZE, Float
						.parseFloat(sizeScales[0]));
				_context.setParameter(Parameter.FONT_RELATIVE_SIZE, attr);
			}
		}

		if (fontStyle != null) {
			FontAttribute attribute = AttributeHelper.parseFontStyle(fontStyle);
			if (attribute != null) {
				if (_context == context) // 以前还没创建新的LayoutContext
					_context = new LayoutContext(context);
				_context.setParameter(Parameter.FONT_STYLE, attribute);
			}
		}
		if (fontWeight != null) {
			FontAttribute attribute = AttributeHelper.parseFontWeight(fontWeight);
			if (attribute != null) {
				if (_context == context) // 以前还没创建新的LayoutContext
					_context = new LayoutContext(context);
				_context.setParameter(Parameter.FONT_WEIGHT, attribute);
			}
		}
		// The family string is passed as is, without parsing.
		if (fontFamily != null) {
			if (_context == context) // 以前还没创建新的LayoutContext
				_context = new LayoutContext(context);
			_context.setParameter(Parameter.FONT_FAMILY, new FontFamily(fontFamily));
		}
		mLayoutContext = _context;
		return _context;
	}
	
	@Override
	public boolean setLayoutInfo(MebPageEntry result, LayoutInfo params, LayoutContext layoutContext) {
		
		// If the superclass reports that no layout is needed, nothing below is set and false is
		// returned.
		if (super.setLayoutInfo(result, params, layoutContext)) {
		BlockContainer contentArea = params.mBlockContainer;
		if(mTextAlign != null)
			contentArea.mTextAlign = mTextAlign;
		if (mTextIndent >= 0) {
			contentArea.mTextIndent = mTextIndent;
		}
		LayoutInfo selfParams = contentArea.getLayoutInfo();
		float baseFontHeight = layoutContext.getAttr_BASE_FONT_HEIGHT().mFloatValue;
		// Margins are scaled by the base font height, as in HtmlDiv.
		if (mMargin != null) {
			float left = mMargin.left * baseFontHeight;
			float right = mMargin.right * baseFontHeight;
			float top = mMargin.top * baseFontHeight;
			float bottom = mMargin.bottom * baseFontHeight;
			contentArea.setMargin(new Margin(left, top, right, bottom));
			selfParams.setMargin(left, top, right, bottom);
		}
		contentArea.setBackgroundColor(mBackgroundColor);
		contentArea.setBackgroundImage(mBackgroundImage);
		// The underline is stored as a separate extra bottom border, not as a normal border.
		contentArea.setExtralBottomBorder(createExtralBottomBorder());
		return true;
		}
		return false;
	}
	
	/**
	 * 创建标签下划线的边框
	 */
	private SingleBorder createExtralBottomBorder() {
		String borderColor = getFontColor();	//标签下划线的跟内容文字的颜色一样
		float strokeWidth = Resource.getExtralTitleLineWidth();
		SingleBorder contentBorder;
		// An explicit colour is parsed with opaque black as the fallback. Without one, the border
		// gets the true flag and no colour, only style and width.
		if (borderColor != null && borderColor.length() > 0) { //有颜色的情况
			contentBorder = new SingleBorder(false);
			contentBorder.setUp(BorderStyle.SOLID, AttributeHelper.stringToColor(borderColor, 0xFF000000), strokeWidth); // 默认不透明黑色
		} else {
			contentBorder = new SingleBorder(true);
			contentBorder.setStyle(BorderStyle.SOLID);
			contentBorder.setWidth(strokeWidth);
		}
		
		return contentBorder;
	}
	
	@Override
	public int caculateNodeLenght(int offset, int length, boolean inited) {
		// The inited argument is ignored, and true is always passed on.
		return super.caculateNodeLenght(offset, length, true);
	}

}
