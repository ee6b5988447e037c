package com.neusoft.html.elements.support.attributes;

/**
 * The four margins of a block or a page. isSystemSetting marks the paragraph margin the layout
 * adds itself, which does not narrow a block's content.
 */
public class Margin {
	public float left;
	public float top;
	public float right;
	public float bottom;
	/**
	 * Only the boolean constructor sets this; setUp leaves it as it is.
	 */
	public boolean isSystemSetting;

	public Margin(float left, float top, float right, float bottom) {
		setUp(left, top, right, bottom);
	}

	/**
	 * All four margins start at 0 until setUp is called.
	 */
	public Margin(boolean isSystemSetting) {
		this.isSystemSetting = isSystemSetting;
	}

	public void setUp(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
