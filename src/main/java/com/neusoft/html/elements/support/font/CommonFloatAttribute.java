/*
 * Font attribute whose value lives in mFloatValue rather than mValue. getValue boxes that float,
 * and setValue requires a Float: any other type or null fails.
 */
package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

public class CommonFloatAttribute extends FontAttribute {

	public CommonFloatAttribute(Parameter key, float value) {
		mKey = key;
		mFloatValue = value;
	}

	@Override
	public void setValue(Object value) {
		mFloatValue = (Float) value;
	}

	@Override
	public Object getValue() {
		return mFloatValue;
	}

	@Override
	public float getFloatValue() {
		return mFloatValue;
	}

}
