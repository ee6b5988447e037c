/*
 * Describes what media a terminal can play: video and audio codecs, limits on bitrate and frame
 * size, container format, profile, level and an overall capacity. All values are strings with
 * paired getters and setters.
 */
package com.obletec.bplusc.presenter.model;

public class TerminalMediaCapacity {

	private String videoCodec;

	private String audioCodec;

	/**
	 * Numeric limits are held as strings, so callers parse them before comparing; for example
	 * "1080" must become 1080 before checking a stream's height against it.
	 */
	private String maxBitrate;

	private String maxWidth;

	private String maxHeight;

	private String format;

	private String profile;

	private String level;

	/**
	 * No method derives capacity from the other fields; it holds whatever string was last set.
	 */
	private String capacity;

	public final String getVideoCodec() {
		return videoCodec;
	}

	public final void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public final String getAudioCodec() {
		return audioCodec;
	}

	public final void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	public final String getMaxBitrate() {
		return maxBitrate;
	}

	public final void setMaxBitrate(String maxBitrate) {
		this.maxBitrate = maxBitrate;
	}

	public final String getMaxWidth() {
		return maxWidth;
	}

	public final void setMaxWidth(String maxWidth) {
		this.maxWidth = maxWidth;
	}

	public final String getMaxHeight() {
		return maxHeight;
	}

	public final void setMaxHeight(String maxHeight) {
		this.maxHeight = maxHeight;
	}

	public final String getFormat() {
		return format;
	}

	public final void setFormat(String format) {
		this.format = format;
	}

	public final String getProfile() {
		return profile;
	}

	public final void setProfile(String profile) {
		this.profile = profile;
	}

	public final String getLevel() {
		return level;
	}

	public final void setLevel(String level) {
		this.level = level;
	}

	public final String getCapacity() {
		return capacity;
	}

	public final void setCapacity(String capacity) {
		this.capacity = capacity;
	}
}
