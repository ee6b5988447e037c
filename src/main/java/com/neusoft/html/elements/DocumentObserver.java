/*
 * Callback for background images and img elements found while building a document for layout.
 */
package com.neusoft.html.elements;

import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.support.attributes.BackgroundImage;

/**
 * 用于监听排版文档的结构数据
 *
 */
public interface DocumentObserver {

	public void handleBackgroundImage(BackgroundImage attr);

	public void handleHtmlImg(HtmlImg img);
}
