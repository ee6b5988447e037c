package com.neusoft.html.layout.nodes.widget.interactive;

import com.neusoft.html.elements.AbsHtmlElement;
import com.neusoft.html.parser.nodes.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A video of the page: its src, its sources by quality (source children with a quality
 * attribute of low, medium or high) and its poster image as [path, height, width].
 */
public class MediaData {
	public String src;
	/**
	 * Index 0 holds the poster, 1 the height and 2 the width; height comes before width.
	 */
	public String[] imageAttr = new String[3];
	public List<MediaUrl> urls = new ArrayList<MediaUrl>();

	/** One source of a video. */
	public static class MediaUrl {
		public String mUrl;
		public MediaQuality mQuality = MediaQuality.MEDIUM;
	}

	public static MediaData parseMediaData(AbsHtmlElement video) {
		MediaData data = new MediaData();
		data.src = video.attr("src");
		data.imageAttr[0] = video.attr("poster");
		data.imageAttr[1] = video.attr("height");
		data.imageAttr[2] = video.attr("width");
		// Every source element below the video at any depth, in document order.
		for (Element source : video.getElementsByTag("source")) {
			MediaUrl url = new MediaUrl();
			url.mUrl = source.attr("src");
			String quality = source.attr("quality");
			// A missing or unknown quality stays MEDIUM; e.g. " high " gives HIGH and "hd" gives
			// MEDIUM.
			if (quality != null) {
				try {
					url.mQuality = MediaQuality.valueOf(quality.trim().toUpperCase(Locale.ENGLISH));
				} catch (IllegalArgumentException e) {
					url.mQuality = MediaQuality.MEDIUM;
				}
			}
			data.urls.add(url);
		}
		// With no src, the first source's url stands in for it.
		if (data.src == null && !data.urls.isEmpty()) {
			data.src = data.urls.get(0).mUrl;
		}
		// With only a src, it becomes the one source, so urls is empty only when there is neither
		// a src nor a source.
		if (data.src != null && data.urls.isEmpty()) {
			MediaUrl url = new MediaUrl();
			url.mUrl = data.src;
			data.urls.add(url);
		}
		return data;
	}

	/** The source whose url is src, else the first source; null when there is none. */
	public static MediaUrl matchResource(MediaData data, String src) {
		if (data == null || data.urls.isEmpty()) {
			return null;
		}
		for (MediaUrl url : data.urls) {
			// src may be null; equals is called on the stored url, so a null src matches nothing
			// here.
			if (url.mUrl != null && url.mUrl.equals(src)) {
				return url;
			}
		}
		// With no match, the first source is used.
		return data.urls.get(0);
	}
}
