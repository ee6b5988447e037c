/*
 * Registers the reader's drawables, colors, custom font names and an extra chapter-title style
 * with the Resource base class, choosing the note icon from the screen's pixel count. One instance
 * is kept in a static field: getInstance creates it lazily, and every constructor call overwrites
 * it. initResource overrides the base class hook and is not called from here.
 */
package com.obletec.bplusc.reader.book;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.taltato.prein.R;
import com.neusoft.html.Resource;

public final class ReaderResources extends Resource {
	private DisplayMetrics displayMetrics;
	private static ReaderResources instance;

	/**
	 * Each construction replaces the static instance, even when getInstance already made one
	 * earlier.
	 */
	public ReaderResources() {
		instance = this;
	}

	public static ReaderResources getInstance() {
		if (instance == null) {
			instance = new ReaderResources();
		}

		return instance;
	}

	@Override
	protected final void initResource() {
		// System-wide metrics from Resources.getSystem need no Context, which suits a singleton
		// built without one.
		this.displayMetrics = Resources.getSystem().getDisplayMetrics();
		this.setDrawable("radio_unchecked", R.drawable.radiobutton_not_checked);
		this.setDrawable("radio_checked", R.drawable.radiobutton_checked);
		this.setDrawable("button_pressed", R.drawable.compose_button_normal1);
		this.setDrawable("button_release", R.drawable.compose_button_normal1);
		this.setDrawable("default_image", R.drawable.compose_default_image);
		this.setDrawable("video_release", R.drawable.compose_video_play);
		this.setDrawable("video_pressed", R.drawable.compose_video_play);
		this.setDrawable("audio_play_pressed", R.drawable.compose_audio_pasue);
		this.setDrawable("audio_play_release", R.drawable.compose_audio_pasue);
		this.setDrawable("audio_pause_pressed", R.drawable.compose_audio_play);
		this.setDrawable("audio_pause_release", R.drawable.compose_audio_play);
		this.setDrawable("audio_seekbar_thumb", R.drawable.compose_seekbar_thumb1);
		this.setColor("color_media_background", -1);
		this.setCustomFont("宋体", "汉仪书宋二K Regular");
		this.setCustomFont("楷体", "汉仪楷体K Regular");
		this.setCustomFont("圆体", "羿创优圆K Regular");
		this.setCustomFont("黑体", "汉仪旗黑-40K UltraLight");
		
		// The thresholds apply to width times height. A 320x480 screen (153600) gets the low icon,
		// 480x800 (384000) stays under 409920 and gets the normal icon, and 720x1280 (921600) gets
		// the hd icon. Null metrics fall through to the hd branch.
		if (this.displayMetrics != null && this.displayMetrics.heightPixels * this.displayMetrics.widthPixels <= 153600) {
			this.setDrawable("note_release", R.drawable.compose_note_icon_low);
			this.setDrawable("note_pressed", R.drawable.compose_note_icon_low);
		} else if (this.displayMetrics != null && this.displayMetrics.heightPixels * this.displayMetrics.widthPixels <= 409920) {
			this.setDrawable("note_release", R.drawable.compose_note_icon);
			this.setDrawable("note_pressed", R.drawable.compose_note_icon);
		} else {
			this.setDrawable("note_release", R.drawable.compose_note_icon_hd);
			this.setDrawable("note_pressed", R.drawable.compose_note_icon_hd);
		}

		this.setExtralTitleStyle("font-weight:bold;text-indent:0em;font-size:1.21em;margin:4.5em 0em 5.0em 0em;line-height:1em;font-family:黑体");
	}

	/**
	 * Switches the media background between a fixed night color and the day value that
	 * initResource also sets, by calling the base class setColor statically.
	 */
	public static void setMediaBackgroundNight(boolean night) {
		if (night) {
			setColor("color_media_background", -3684409);
		} else {
			setColor("color_media_background", -1);
		}

	}
}
