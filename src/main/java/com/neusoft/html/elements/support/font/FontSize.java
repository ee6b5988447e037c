/*
 * Font size read from mValue, which must hold a Float.
 */
package com.neusoft.html.elements.support.font;

public class FontSize extends FontAttribute {
    @Override
    public float getFloatValue() {
        return (Float)mValue;
    }
}
