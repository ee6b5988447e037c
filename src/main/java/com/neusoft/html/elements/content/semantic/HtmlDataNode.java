package com.neusoft.html.elements.content.semantic;

import com.neusoft.html.parser.nodes.Node;

/** The raw content of a script or style element; it takes no part in layout. */
public class HtmlDataNode extends Node {
	private final String data;

	public HtmlDataNode(String data, String baseUri) {
		super(baseUri);
		this.data = data;
	}

	/**
	 * Returned as stored, with no trimming or decoding.
	 */
	public String getWholeData() {
		return data;
	}
}
