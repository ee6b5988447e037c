/*
 * Resolves font family names to Typefaces and builds the text paint for a layout context. A name
 * is normalized, then looked up in a static cache of loaded typefaces and then in a static table
 * of registered font files. A file's typeface is created on first use and cached. createTextpaint
 * makes each context's paint once; the reset methods update that same paint and do nothing before
 * it exists.
 */
package com.neusoft.html.elements.support.font;

import android.content.Context;
import android.graphics.Typeface;

import com.neusoft.paint.FontColorPaint;
import com.neusoft.html.HtmlDocumentRsp;
import com.neusoft.html.context.LayoutContext;
import com.neusoft.html.layout.nodes.MebPageEntry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

// font设置,方便后续对font设置处理，如bold、size转换
public class FontFactory {
    public static final String SYSTEM_NORMAL = "normal";
    private static Map FONTFAMILY_MAP = new HashMap();
	private static Map LOCAL_FONT_MAP = new HashMap();

    private static String mDefaultFont = SYSTEM_NORMAL;
    
    static {
        FONTFAMILY_MAP.put(SYSTEM_NORMAL, Typeface.DEFAULT);
    }

    public static void setLocalFont(String key, File path) {
		if (key != null && path != null) {
			LOCAL_FONT_MAP.put(key.replaceAll(" ", "").toLowerCase(), path);
		}
    }

	public static void removeLocalFont(String key) {
		if (key != null) {
			LOCAL_FONT_MAP.remove(key.replaceAll(" ", "").toLowerCase());
		}
	}

    public static void parseLocalTTF() {
    }

    public static Typeface getFontFamily(String name) {
    	// name must not be null. Spaces are dropped and letters lowercased, so "Times New Roman"
    	// becomes "timesnewroman". A name found in neither map falls back to the default font's
    	// entry.
    	String key = name.replaceAll(" ", "").toLowerCase();
        Typeface family = null;
        if (FONTFAMILY_MAP.containsKey(key)) {
            family = (Typeface)FONTFAMILY_MAP.get(key);
        } else if (LOCAL_FONT_MAP.containsKey(key)) {
            File file = (File)LOCAL_FONT_MAP.get(key);
            // A registered file that is missing or fails to load yields Typeface.DEFAULT, not the
            // default font. It is not cached, so the next call tries again.
            if (file.exists()) {
                try {
					family = Typeface.createFromFile(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
                if (family != null) {
                    FONTFAMILY_MAP.put(key, family);
                }
            }
        } else {
            // mDefaultFont is used as a key without normalizing. An unknown default leaves family
            // null, so Typeface.DEFAULT is returned.
            family = (Typeface)FONTFAMILY_MAP.get(mDefaultFont);
        }

        return (family==null)?Typeface.DEFAULT:family;
    }

	public static FontColorPaint createTextpaint(MebPageEntry element, Context context, LayoutContext layoutContext) {
		FontColorPaint textpaint = layoutContext.mPaint;
		if (textpaint == null) {
			textpaint = new FontColorPaint();
			// Size is base times relative size: base 16 and relative 1.5 give 24.
			textpaint.setTextSize(layoutContext.getAttr_BASE_FONT_SIZE().mFloatValue
					* layoutContext.getAttr_FONT_RELATIVE_SIZE().mFloatValue);
			textpaint.setFontColor((FontColor) layoutContext.getAttr_FONT_COLOR());
			textpaint.setFakeBoldText((Boolean) layoutContext.getAttr_FONT_WEIGHT().getValue());
			// A true style value slants text with a skew of -0.3, and false leaves it upright.
			// Weight and style must hold Booleans and family a String.
			textpaint.setTextSkewX((Boolean) layoutContext.getAttr_FONT_STYLE().getValue()?-0.3f:0.0f);
			textpaint.setTypeface(getFontFamily((String) layoutContext.getAttr_FONT_FAMILY().getValue()));
			layoutContext.mPaint = textpaint;
			HtmlDocumentRsp entry = element.mDocumentRsp;
			// The context is added to the document's list only when its paint is first made.
			if (entry != null) {
				entry.mLayoutContexts.add(layoutContext);
			}
		}

		return textpaint;
	}

    public static void resetFontSize(LayoutContext layoutContext) {
        FontColorPaint textpaint = layoutContext.mPaint;
        if (textpaint != null) {
            textpaint.setTextSize(layoutContext.getAttr_BASE_FONT_SIZE().mFloatValue
                    * layoutContext.getAttr_FONT_RELATIVE_SIZE().mFloatValue);
        }
    }

    public static void resetFontFamliy(LayoutContext layoutContext) {
        FontColorPaint textpaint = layoutContext.mPaint;
        if (textpaint != null) {
            textpaint.setTypeface(getFontFamily((String) layoutContext
                    .getAttr_FONT_FAMILY().getValue()));
        }
    }

    public static void resetFontBase(LayoutContext layoutContext) {
        FontColorPaint textpaint = layoutContext.mPaint;
        if (textpaint != null) {
            // Passes the paint's own FontColor back to it.
            textpaint.setFontColor(textpaint.fontColor);
            textpaint.setTextSize(layoutContext.getAttr_BASE_FONT_SIZE().mFloatValue
                    * layoutContext.getAttr_FONT_RELATIVE_SIZE().mFloatValue);
            resetFontSize(layoutContext);
            resetFontFamliy(layoutContext);
            textpaint.setTypeface(getFontFamily((String) layoutContext
                    .getAttr_FONT_FAMILY().getValue()));
        }
    }

    public static void clear() {
    }

    public static void setDefaultFont(String defaultTypeface) {
    	mDefaultFont = defaultTypeface;
    }

	/**
	 * The name is stored as given, so getFontFamily finds it only if it is already lowercase with
	 * no spaces.
	 */
	public static void addFontFamily(String fontFamliy, Typeface typeface) {
		FONTFAMILY_MAP.put(fontFamliy, typeface);
	}
}
