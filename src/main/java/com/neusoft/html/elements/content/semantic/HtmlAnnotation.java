package com.neusoft.html.elements.content.semantic;

import com.neusoft.html.parser.nodes.Comment;

/** A comment of the chapter's HTML; it takes no part in layout. */
public class HtmlAnnotation extends Comment {

	public HtmlAnnotation(String data, String baseUri) {
		// A Comment, not a LayoutableNode, so ElementListSupport leaves it out of layout lists.
		super(data, baseUri);
	}
}
