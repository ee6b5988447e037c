/*
 * Anti-aliased Paint that keeps the FontColor it was last given.
 */
package com.neusoft.paint;

import android.graphics.Paint;

import com.neusoft.html.elements.support.font.FontColor;

public final class FontColorPaint extends Paint {
    public FontColor fontColor;

    public FontColorPaint() {
        super(ANTI_ALIAS_FLAG);
    }

    public final void setFontColor(FontColor fontColor) {
        this.fontColor = fontColor;
        // Needs a non-null fontColor whose value is an Integer, or the cast fails.
        super.setColor((Integer) this.fontColor.getValue());
    }
}
