/*
 * Holds one border edge's style, color, width and placed coordinates. A new border is black, width
 * 1 and style NONE. Unlike setUp and the constructor, setStyle sets the width to zero when the
 * style is NONE or null, so such a side takes no room. The auto-color flag is fixed at
 * construction and only read back.
 */
package com.neusoft.html.elements.support.border;

import android.graphics.Color;

public class SingleBorder {

    public float mStartX;
    public float mEndX ;
    public float mStartY ;
    public float mEndY ;

    private BorderStyle mStyle = BorderStyle.NONE;
    private int mColor = Color.BLACK;
    private float mWidth = 1;

    private boolean mIsAutoColor = false;

    public SingleBorder() {}

    public SingleBorder(boolean isAutoColor) {
        mIsAutoColor = isAutoColor;
    }

    public SingleBorder(BorderStyle style, int color, float width) {
        mStyle = style;
        mColor = color;
        mWidth = width;
    }

    public void setUp(BorderStyle style, int color, float width) {
        mStyle = style;
        mColor = color;
        mWidth = width;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setStyle(BorderStyle style) {
        mStyle = style;
        if (mStyle == BorderStyle.NONE || mStyle == null) {
            mWidth = 0;
        }
    }

    public int getColor() {
        return mColor;
    }

    public BorderStyle getStyle() {
        return mStyle;
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isAutoColor() {
        return mIsAutoColor;
    }

    /**
     * Coordinates are stored as given, with no check that start comes before end.
     */
    public void setLayoutParams(float startX, float startY, float endX, float endY) {
        mStartX = startX;
        mEndX = endX;
        mStartY = startY;
        mEndY = endY;
    }
}
