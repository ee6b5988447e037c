package com.neusoft.html.elements.special;

import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

/** The audio element: kept in the tree, but nothing of it is laid out or shown. */
public class HtmlAudio extends HtmlSpecialElement {
	/**
	 * The tag name of this class; as an HtmlSpecialElement it lays out no children.
	 */
	public static final String ELEMENT = "audio";

	public HtmlAudio(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
}
