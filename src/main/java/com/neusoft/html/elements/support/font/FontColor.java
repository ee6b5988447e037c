/*
 * Font color that is either fixed or derived from a parent color darkened by a percentage. A fixed
 * color precomputes its reversed form for reverse-color mode, while a derived color uses its own
 * darkened value as the reversed one. getValue is lazy: each call compares the parent's current
 * value with the one last seen and re-derives on any change. That includes a change caused by
 * reverse mode altering the parent's answer.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.HtmlViewer;
import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.attributes.AttributeHelper;

public class FontColor extends FontAttribute {
    private FontColor mParentColor;
    private int mDarkPercent = 0;
    private int mParentValue;
    private int mReverseColor = 0;
    public boolean mIsSystemColor = true;

    public FontColor(int color, boolean isSystemColor) {
        mKey = Parameter.FONT_COLOR;
        mValue = color;
        mIsSystemColor = isSystemColor;
        mReverseColor = AttributeHelper.reverseColor(color);
    }

    public FontColor(FontColor fontColor, int darkPercent) {
        mKey = Parameter.FONT_COLOR;
        mDarkPercent = darkPercent;
        mParentColor = fontColor;
        mParentValue = (Integer) mParentColor.getValue();
        mValue = AttributeHelper.darkColor(mParentValue, mDarkPercent);
        mIsSystemColor = mParentColor.mIsSystemColor;

        mReverseColor = (Integer)mValue;
    }

    @Override
    public Object getValue() {
        // follow changes of the parent color
        if ((mParentColor != null)
                && (mParentValue != (Integer) mParentColor.getValue())) {
            mParentValue = (Integer) mParentColor.getValue();
            mValue = AttributeHelper.darkColor(mParentValue, mDarkPercent);
            mIsSystemColor = mParentColor.mIsSystemColor;
            mReverseColor = (Integer)mValue;
        }

        if (!HtmlViewer.needReverseColor()) {
            return mValue;
        }

        // System colors come back unchanged even when reverse mode is on.
        if (mIsSystemColor) {
            return mValue;
        }

        return mReverseColor;
    }
}
