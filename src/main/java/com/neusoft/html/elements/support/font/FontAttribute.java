/*
 * Base font attribute that pairs a Parameter key with a value. mValue holds general values and
 * mFloatValue is a separate float. The base setValue and getValue use only mValue, and
 * getFloatValue only mFloatValue, so each subclass picks which slot it uses.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

// font属性 <br/>
public abstract class FontAttribute {
    protected Object mValue;
    protected Parameter mKey;
    public float mFloatValue;

    public FontAttribute() {
    }

    protected FontAttribute(Parameter key) {
        mKey = key;
    }

    protected FontAttribute(Parameter key, Object value) {
        mKey = key;
        mValue = value;
    }

    public void setValue(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    public Parameter getKey() {
        return mKey;
    }

    protected void setkey(Parameter key) {
        mKey = key;
    }

    public float getFloatValue() {
        return mFloatValue;
    }
}
