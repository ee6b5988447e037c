/*
 * Keeps process-wide rendering settings in static maps keyed by the string constants below:
 * drawable ids, colors, float sizes, strings and font-family aliases. Constructing any subclass
 * first writes defaults and then calls initResource, so a subclass's own values replace those
 * defaults. Because the maps are static, each construction overwrites the same shared entries.
 * Missing keys behave differently per getter: getDrawable gives 0, getColor gives white, getString
 * and getCustomFont give null, and getSize throws.
 */
package com.neusoft.html;

import java.util.HashMap;
import java.util.Map;

import android.graphics.Color;

public abstract class Resource {
	public static final String VIDEO_PLAY_PRESSED = "video_pressed";
	public static final String VIDEO_BACKGROUND = "video_background";

	public static final String AUDIO_PLAY_PRESSED = "audio_play_pressed";
	public static final String AUDIO_PAUSE_PRESSED = "audio_pause_pressed";
	
	public static final String AUDIO_PLAY_RELEASE = "audio_play_release";
	public static final String AUDIO_PAUSE_RELEASE = "audio_pause_release";
	public static final String AUDIO_SEEKBAR_THUMB = "audio_seekbar_thumb";
	
	public static final String COLOR_MEDIA_BACKGOUND = "color_media_background";
	public static final String IMAGE_DEFAULT = "default_image";
	
	public static final String NOTE_PRESSED = "note_pressed";
	public static final String NOTE_RELEASED = "note_release";
	
	public static final String COLOR_EXTRAL_TITLE = "color_extral_title";
	public static final String EXTRAL_TITLE_LINE_SPACE = "extral_title_line_space"; // extral_title用
	public static final String EXTRAL_TITLE_STYLE = "extral_title_style"; // extral_title用
	public static final String EXTRAL_TITLE_LINE_WIDTH = "extral_title_line_width";
	
	public static final String BUTTON_PRESSED = "button_pressed";
	public static final String BUTTON_RELEASE = "button_release";
	
	public static final String VIDEO_PLAY_RRELEASE = "video_release";
	
	public static final String RADIO_CHECKED = "radio_checked";
	public static final String RADIO_UNCHECKED = "radio_unchecked";
	
	public static final String DEFAULT_TEXT_SIZE = "default_text_size";
	public static final String DEFAULT_FONT_HEIGHT = "default_font_height";
	public static final String DEFAULT_LINE_RELATIVE_HEIGHT = "default_line_relative_height";
	public static final String DEFAULT_PARAGRAPH_MARGIN = "default_paragraph_margin";
	
	/**
	 * A CSS-like declaration string that the constructor stores under EXTRAL_TITLE_STYLE as its
	 * starting value.
	 */
	public static final String DEFAULT_EXTRAL_TITLE_STYLE = "font-weight:bold;text-indent:0em;font-size:1.33em;margin:2em 0em 1em 0em;line-height:1em";
	
	
	/**
	 * Raw static maps shared by every instance; put autoboxes ints to Integer and floats to Float,
	 * which the getters cast back.
	 */
	private static Map mDrawableResource = new HashMap(); // Image 取得用
	private static Map mColorValues = new HashMap(); // 颜色取得用
	private static Map mSizeValues = new HashMap(); // float値取得用
	private static Map mStringValues = new HashMap(); // 文字列取得用
	private static Map mCustomFont = new HashMap(); // fontFamily用
	
	
	/**
	 * Returns 0 when the name was never registered, so callers can test for "no drawable".
	 */
	public static int getDrawable(String name) {
		Integer retVal = (Integer) mDrawableResource.get(name);
		if (retVal != null) {
			return (Integer) retVal.intValue();
		}
		return 0;
	}

	/**
	 * Falls back to Color.WHITE when the name is unset.
	 */
	public static int getColor(String name) {
		Integer retVal = (Integer) mColorValues.get(name);
		if (retVal != null) {
			return (Integer) retVal.intValue();
		}
		return Color.WHITE;
	}
	
	public static void setDrawable(String name, int value) {
		mDrawableResource.put(name, value);
	}
	
	public static void setColor(String name, int value) {
		mColorValues.put(name, value);
	}
	
	/**
	 * Defaults go in before initResource, so any key the subclass sets there wins; for example
	 * DEFAULT_LINE_RELATIVE_HEIGHT stays 1.34 unless initResource changes it.
	 */
	public Resource() {
		setColor(Resource.COLOR_MEDIA_BACKGOUND, Color.WHITE);
		setColor(Resource.COLOR_EXTRAL_TITLE, Color.BLACK);
		setExtralTitleLineSpace(0.6f);
		setExtralTitleLineWidth(1);
		setColor(Resource.COLOR_MEDIA_BACKGOUND, Color.WHITE);
		setString(Resource.EXTRAL_TITLE_STYLE, Resource.DEFAULT_EXTRAL_TITLE_STYLE);
		setSize(Resource.DEFAULT_TEXT_SIZE, 24.0F);
		setSize(Resource.DEFAULT_FONT_HEIGHT, 24.0F);
		setSize(Resource.DEFAULT_LINE_RELATIVE_HEIGHT, 1.34F);
		setSize(Resource.DEFAULT_PARAGRAPH_MARGIN, 0.4F);
		
		// Runs during the superclass constructor, before the subclass's own field initializers, so
		// initResource must not rely on subclass instance fields.
		initResource();
	}
	
	
	protected abstract void initResource();
	
	
	/**
	 * Key and value both lose all spaces and are lowercased, e.g. "Times New Roman" is stored as
	 * "timesnewroman"; a null name or font throws.
	 */
	public static void setCustomFont(String name, String font) {
		mCustomFont.put(name.replaceAll(" ", "").toLowerCase(), font.replaceAll(" ", "").toLowerCase());
	}
	
	/**
	 * Normalizes the lookup the same way, so "Times New Roman" and "timesnewroman" hit the same
	 * entry; returns null when unmapped.
	 */
	public static String getCustomFont(String name) {
		return (String) mCustomFont.get(name.replaceAll(" ", "").toLowerCase());
	}
	
	public static String getExtralTitleStyle() {
		return getString(Resource.EXTRAL_TITLE_STYLE);
	}
	
	/**
	 * Despite the parameter name, the value is the whole style string.
	 */
	public static void setExtralTitleStyle(String size) {
		setString(Resource.EXTRAL_TITLE_STYLE, size);
	}
	
	public static void setExtralTitleLineSpace(float size) {
		setSize(Resource.EXTRAL_TITLE_LINE_SPACE, size);
	}
	
	public static float getExtralTitleLineSpace() {
		return getSize(Resource.EXTRAL_TITLE_LINE_SPACE);
	}
	
	public static void setExtralTitleLineWidth(float size) {
		setSize(Resource.EXTRAL_TITLE_LINE_WIDTH, size);
	}
	
	public static float getExtralTitleLineWidth() {
		return getSize(Resource.EXTRAL_TITLE_LINE_WIDTH);
	}
	
	public static void setString(String type, String string) {
		mStringValues.put(type, string);
	}
	
	public static String getString(String type) {
		return (String)mStringValues.get(type);
	}
	
	public static void setSize(String key, float size) {
		mSizeValues.put(key, size);
	}
	
	/**
	 * Unboxes the stored Float, so a key never passed to setSize throws NullPointerException; the
	 * constructor sets six size keys.
	 */
	public static float getSize(String key) {
		return (Float)mSizeValues.get(key);
	}
}
