package com.neusoft.html.parser.nodes;

/** A run of text, already decoded from its entities. */
public class TextNode extends Node {
    protected String text;

    /**
     * The parser passes text already decoded, so it is stored with no further change.
     */
    public TextNode(String text, String baseUri) {
        super(baseUri);
        this.text = text;
    }

    public String text() {
        return text;
    }
}
