package com.neusoft.html.elements.support.graphic;

/** The image of a picture page, fitted and centred on the page by GraphicHelper. */
public class PageImageObject extends ImageObject {

	public PageImageObject(String path, int width, int height, int left, int top) {
		// Same arguments as ImageObject; only the type marks it as a page image.
		super(path, width, height, left, top);
	}
}
