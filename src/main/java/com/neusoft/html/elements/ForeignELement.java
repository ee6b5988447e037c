package com.neusoft.html.elements;

import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.tree.Tag;

/**
 * Any element without a class of its own (b, i, a, h1, li, ...): laid out as a block or inline
 * by its tag, with the common style attributes.
 */
public class ForeignELement extends AbsHtmlElement {
	/**
	 * A literal four-letter string, not a null reference.
	 */
	public static final String ELEMENT = "null";

	public ForeignELement(Tag tag, String baseUri, Attributes attributes) {
		super(tag, baseUri, attributes);
	}
}
