package com.neusoft.html;

/** The kind of source a chapter's HTML comes from. */
public enum HtmlParseType {
	/**
	 * The one source kind defined.
	 */
	PARSE_MEB_BOOK
}
