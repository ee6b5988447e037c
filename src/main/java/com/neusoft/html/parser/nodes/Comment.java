package com.neusoft.html.parser.nodes;

/** An HTML comment; its data is the text between the comment marks. */
public class Comment extends Node {
    /**
     * Set only by the constructor.
     */
    private final String data;

    public Comment(String data, String baseUri) {
        super(baseUri);
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
