/*
 * Breaks a paragraph's content into text and image items, in order. Without images, the whole
 * content becomes one TextItem carrying the paragraph's head and end flags. With images, a regex
 * finds each image tag: the text before it becomes a TextItem and the tag becomes an ImageItem.
 * Each ImageItem takes its attributes from the tag, and a missing width or height from the image
 * file. Matchers are kept in static fields, so all calls share them.
 */
package com.neusoft.paragraph;

import android.graphics.BitmapFactory;

import com.neusoft.html.HtmlViewerObserver;
import com.neusoft.html.elements.support.text.PatternReg;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ParagraphSplitter {
	private static Matcher imageMatcher = null;

	public static Matcher lastAttrMatcher = null;
	/**
	 * Matches a whole image tag, ignoring case.
	 */
	private static Pattern imagePattern = Pattern.compile(
			PatternReg.IMAGE, Pattern.CASE_INSENSITIVE);
	/**
	 * Captures key and quoted value pairs; e.g. src='a.png' gives key src and value a.png.
	 */
	public static Pattern attrPattern = Pattern
			.compile("(\\S+)\\s*?=\\s*['\"](.*?)['\"]");

	public static List<ParagraphItem> splitParagraphs(ParagraphEntry para, 
			boolean containsImage, HtmlViewerObserver observer) {
		List<ParagraphItem> paraItemList = new ArrayList<ParagraphItem>();
		String content = para.getContent();
		boolean isFromParaHead = para.isFromParaHead();
		boolean isToParaEnd = para.isToParaEnd();
		if (containsImage) {
			ParagraphItem paraItem;
			int offset = 0;
			int lastIndex = 0;
			int startIndex;
			// Only the first text item gets the head flag.
			boolean triggerParaHead = isFromParaHead;
			imageMatcher = imagePattern.matcher(content);
			boolean containsOneImage = false;
			String trimContent = content.trim();
			while (imageMatcher.find()) {
				int start = imageMatcher.start();
				int end = imageMatcher.end();
				String imageTag = imageMatcher.group();
				// A paragraph that is only an image tag (after trimming) becomes one ImageItem
				// built from the untrimmed content, and the loop stops.
				if (imageTag.equals(trimContent)) {
					paraItem = new ImageItem(content);
					loadImageAttributes((ImageItem) paraItem, imageTag, observer);
					paraItem.setOffset(offset);
					paraItem.setContentLength(1);
					containsOneImage = true;
					paraItemList.add(paraItem);
					break;
				}
				if (lastIndex != start) {
					String text = content.substring(lastIndex, start);
					paraItem = new TextItem(text);
					if (triggerParaHead) {
						paraItem.setParaHead(triggerParaHead);
						triggerParaHead = false;
					} else {
						paraItem.setParaHead(false);
					}
					startIndex = text.length();
					paraItem.setOffset(offset);
					paraItem.setContentLength(startIndex);
					offset += startIndex;
					paraItemList.add(paraItem);
				}
				startIndex = imageTag.length();
				paraItem = new ImageItem(imageTag);
				loadImageAttributes((ImageItem) paraItem, imageTag, observer);
				paraItem.setOffset(offset);
				// Length is 1 while offset advances by the tag length; e.g. text 'ab' then a
				// 20-character tag gives image offset 2 and next item offset 22.
				paraItem.setContentLength(1);
				paraItemList.add(paraItem);
				offset += startIndex;
				lastIndex = end;
			}
			int contentLength = content.length();
			// Trailing text gets the end flag, and the head flag only while lastIndex is still 0,
			// as when no tag matched.
			if (lastIndex < contentLength && !containsOneImage) {
				String remainStr = content.substring(lastIndex);
				startIndex = remainStr.length();
				paraItem = new TextItem(remainStr);
				paraItem.setOffset(offset);
				paraItem.setContentLength(startIndex);
				if (triggerParaHead && lastIndex == 0) {
					paraItem.setParaHead(triggerParaHead);
				} else {
					paraItem.setParaHead(false);
				}
				paraItem.setParaEnd(isToParaEnd);
				paraItemList.add(paraItem);
			}
		} else {
			ParagraphItem paraItem = new TextItem(content, isFromParaHead, isToParaEnd);
			paraItem.setOffset(0);
			paraItem.setContentLength(content.length());
			paraItemList.add(paraItem);
		}
		return paraItemList;
	}
	/**
	 * used by splitParagraphs
	 */
	private static ImageItem loadImageAttributes(ImageItem paraItem, String attr, HtmlViewerObserver observer) {
		if (paraItem == null || attr == null) {
			return paraItem;
		}
		lastAttrMatcher = attrPattern.matcher(attr);
		while (lastAttrMatcher.find()) {
			String key = lastAttrMatcher.group(1);
			String value = lastAttrMatcher.group(2);
			if (key != null && value != null) {
				paraItem.attr(key.trim(), value.trim());
			}
		}
		// The observer sees the item after the tag's attributes are set and before the size
		// defaults are filled.
		if (observer != null) {
			observer.notifyChapterChanged(paraItem, attr);
		}
		String width = paraItem.attr("width");
		String height = paraItem.attr("height");
		String src = paraItem.attr("src");
		// A missing width or height is read from the file's bounds only, without decoding pixels.
		if (src != null && (width == null || height == null)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(src, options);
			if (width == null) {
				paraItem.attr("width", options.outWidth + "");
			}
			if (height == null) {
				paraItem.attr("height", options.outHeight + "");
			}
		}
		return paraItem;
	}
}
