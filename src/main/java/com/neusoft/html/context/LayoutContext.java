/*
 * Resolves styling attributes through a chain of nested contexts, each linked to its parent. A
 * root context (null parent) seeds a full set of defaults, while a child starts with its fields
 * empty and each getter walks up the chain until it finds a non-null value. setParameter overrides
 * one attribute at a single level only. Font float is the exception: a child copies its parent's
 * object at construction and its getter never consults the parent. Font relative size has an extra
 * per-context fallback, mDefaultFontSize, inherited by copy at construction.
 */
package com.neusoft.html.context;

import android.graphics.Color;

import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.font.FontFloat;
import com.neusoft.html.elements.support.font.FontStyle;
import com.neusoft.html.elements.support.font.FontWeight;
import com.neusoft.paint.FontColorPaint;

public class LayoutContext {
	/**
	 * Null only for the root; the getters stop walking up when they reach it.
	 */
	private LayoutContext mParentContext = null;

	
	private FontAttribute mAttr_BASE_FONT_SIZE = null;
	private FontAttribute mAttr_BASE_FONT_HEIGHT = null;
	private FontAttribute mAttr_BASE_LINE_RELATIVE_HEIGHT = null;
	private FontAttribute mAttr_BASE_PARAGRAPH_MARGIN = null;
	private FontAttribute mAttr_FONT_RELATIVE_SIZE = null;
	private FontAttribute mAttr_LINE_RELATIVE_HEIGHT = null;
	private FontAttribute mAttr_FONT_COLOR = null;
	
	private FontAttribute mAttr_EXTRAL_TITLE_COLOR = null;
	
	private FontAttribute mAttr_FONT_FAMILY = null;
	private FontAttribute mAttr_FONT_STYLE = null;
	private FontAttribute mAttr_FONT_WEIGHT = null;
	
	private FontAttribute mAttr_FONT_FLOAT = null;
	public FontColorPaint mPaint = null;
	
	
	
	/**
	 * The root fills every attribute, but a child leaves them null so lookups defer to the parent.
	 */
	public LayoutContext(LayoutContext parent) {
		if (parent == null) {
			mAttr_BASE_FONT_SIZE = new CommonFloatAttribute(Parameter.BASE_FONT_SIZE, 24f);
			mAttr_BASE_FONT_HEIGHT = new CommonFloatAttribute(Parameter.BASE_FONT_HEIGHT, 24f);
			mAttr_BASE_LINE_RELATIVE_HEIGHT = new CommonFloatAttribute(Parameter.BASE_LINE_RELATIVE_HEIGHT, 1.25f);
			
			mAttr_FONT_RELATIVE_SIZE = new CommonFloatAttribute(Parameter.FONT_RELATIVE_SIZE, 1f);
			mAttr_LINE_RELATIVE_HEIGHT = new CommonFloatAttribute(Parameter.LINE_RELATIVE_HEIGHT, 1f);
			
			mAttr_FONT_COLOR = new FontColor(Color.BLACK, true);
			mAttr_EXTRAL_TITLE_COLOR = new FontColor(Color.BLACK, true);
			mAttr_FONT_FAMILY = new FontFamily("normal");
			mAttr_FONT_STYLE = new FontStyle(false);
			mAttr_FONT_WEIGHT = new FontWeight(false);
			
			mAttr_FONT_FLOAT = new FontFloat();
			mAttr_BASE_PARAGRAPH_MARGIN = new CommonFloatAttribute(Parameter.BASE_PARAGRAPH_MARGIN, 0f);
			
		}
		mParentContext = parent;
		if (parent != null) {
			// Copies the parent's current float object; a later setParameter(FONT_FLOAT) on the
			// parent does not reach this child.
			mAttr_FONT_FLOAT = parent.getAttr_FONT_FLOAT();
			// This survives because field initializers, including mDefaultFontSize = null declared
			// further down, run before the constructor body.
			this.mDefaultFontSize = parent.getDefaultFontSize();
		}
	}

	/**
	 * Each of the twelve Parameter constants has a case. Passing a null attr makes that getter
	 * fall back to the parent again, except for FONT_FLOAT, whose getter then returns null.
	 */
	public void setParameter(Parameter param, FontAttribute attr) {
		switch(param) {
			case BASE_FONT_SIZE:
				mAttr_BASE_FONT_SIZE = attr;
				break;
			case BASE_FONT_HEIGHT:
				mAttr_BASE_FONT_HEIGHT = attr;
				break;
			case BASE_LINE_RELATIVE_HEIGHT:
				mAttr_BASE_LINE_RELATIVE_HEIGHT = attr;
				break;
			case BASE_PARAGRAPH_MARGIN:
				mAttr_BASE_PARAGRAPH_MARGIN = attr;
				break;
			case LINE_RELATIVE_HEIGHT:
				mAttr_LINE_RELATIVE_HEIGHT = attr;
				break;
			case EXTRAL_TITLE_COLOR:
				mAttr_EXTRAL_TITLE_COLOR = attr;
				break;
			case FONT_COLOR:
				mAttr_FONT_COLOR = attr;
				break;
			case FONT_FLOAT:
				mAttr_FONT_FLOAT = attr;
				break;
			case FONT_FAMILY:
				mAttr_FONT_FAMILY = attr;
				break;
			case FONT_STYLE:
				mAttr_FONT_STYLE = attr;
				break;
			case FONT_WEIGHT:
				mAttr_FONT_WEIGHT = attr;
				break;
			case FONT_RELATIVE_SIZE:
				mAttr_FONT_RELATIVE_SIZE = attr;
				// Clearing the default matters when attr is null: the getter then falls back to
				// the parent instead of to this context's default size.
				mDefaultFontSize = null;
				break;
		}
	}
	
	/**
	 * Returns this level's value if set, otherwise the nearest ancestor's; at the root an unset
	 * field yields null.
	 */
	public FontAttribute getAttr_BASE_FONT_SIZE() {
		if (mAttr_BASE_FONT_SIZE == null && mParentContext != null) {
			return mParentContext.getAttr_BASE_FONT_SIZE();
		}
		return mAttr_BASE_FONT_SIZE;
	}

	
	public FontAttribute getAttr_BASE_FONT_HEIGHT() {
		if (mAttr_BASE_FONT_HEIGHT == null && mParentContext != null) {
			return mParentContext.getAttr_BASE_FONT_HEIGHT();
		}
		return mAttr_BASE_FONT_HEIGHT;
	}

	
	public FontAttribute getAttr_BASE_LINE_RELATIVE_HEIGHT() {
		if (mAttr_BASE_LINE_RELATIVE_HEIGHT == null && mParentContext != null) {
			return mParentContext.getAttr_BASE_LINE_RELATIVE_HEIGHT();
		}
		return mAttr_BASE_LINE_RELATIVE_HEIGHT;
	}

	
	/**
	 * Lookup order is own value, then this context's default size, then the parent; e.g. a child
	 * with a default D and a parent holding P resolves to D.
	 */
	public FontAttribute getAttr_FONT_RELATIVE_SIZE() {
		if (mAttr_FONT_RELATIVE_SIZE == null && this.mDefaultFontSize != null) {
			return this.mDefaultFontSize;
		} else if (mAttr_FONT_RELATIVE_SIZE == null && mParentContext != null) {
			return mParentContext.getAttr_FONT_RELATIVE_SIZE();
		} 
		return mAttr_FONT_RELATIVE_SIZE;
	}

	
	public FontAttribute getAttr_LINE_RELATIVE_HEIGHT() {
		if (mAttr_LINE_RELATIVE_HEIGHT == null && mParentContext != null) {
			return mParentContext.getAttr_LINE_RELATIVE_HEIGHT();
		}
		return mAttr_LINE_RELATIVE_HEIGHT;
	}

	
	public FontAttribute getAttr_FONT_COLOR() {
		if (mAttr_FONT_COLOR == null && mParentContext != null) {
			return mParentContext.getAttr_FONT_COLOR();
		}
		return mAttr_FONT_COLOR;
	}

	
	public FontAttribute getAttr_EXTRAL_TITLE_COLOR() {
		if (mAttr_EXTRAL_TITLE_COLOR == null && mParentContext != null) {
			return mParentContext.getAttr_EXTRAL_TITLE_COLOR();
		}
		return mAttr_EXTRAL_TITLE_COLOR;
	}

	public FontAttribute getAttr_FONT_FAMILY() {
		if (mAttr_FONT_FAMILY == null && mParentContext != null) {
			return mParentContext.getAttr_FONT_FAMILY();
		}
		return mAttr_FONT_FAMILY;
	}

	
	public FontAttribute getAttr_FONT_STYLE() {
		if (mAttr_FONT_STYLE == null && mParentContext != null) {
			return mParentContext.getAttr_FONT_STYLE();
		}
		return mAttr_FONT_STYLE;
	}

	
	public FontAttribute getAttr_FONT_WEIGHT() {
		if (mAttr_FONT_WEIGHT == null && mParentContext != null) {
			return mParentContext.getAttr_FONT_WEIGHT();
		}
		return mAttr_FONT_WEIGHT;
	}

	
	public FontAttribute getAttr_BASE_PARAGRAPH_MARGIN() {
		if (mAttr_BASE_PARAGRAPH_MARGIN == null && mParentContext != null) {
			return mParentContext.getAttr_BASE_PARAGRAPH_MARGIN();
		}
		return mAttr_BASE_PARAGRAPH_MARGIN;
	}

	
	/**
	 * No parent fallback: the child already holds the copy taken in its constructor.
	 */
	public FontAttribute getAttr_FONT_FLOAT() {
		return mAttr_FONT_FLOAT;
	}

	private FontAttribute mDefaultFontSize = null;
	
	/**
	 * Affects this context and children created from it afterwards, which copy it; existing
	 * children keep their own copy.
	 */
	public void setDefaultFontSize(FontAttribute fontSize) {
		this.mDefaultFontSize = fontSize;
	}
	
	/**
	 * Private; read only by a child's constructor to inherit the value.
	 */
	private FontAttribute getDefaultFontSize() {
		return this.mDefaultFontSize;
	}
	
}
