package com.neusoft.html.elements.special;

import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

/** The script element: kept in the tree, but nothing of it is laid out or shown. */
public class HtmlScriptData extends HtmlSpecialElement {
	/**
	 * The tag name of this class; as an HtmlSpecialElement it lays out no children.
	 */
	public static final String ELEMENT = "script";

	public HtmlScriptData(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
}
