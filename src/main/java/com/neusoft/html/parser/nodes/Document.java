package com.neusoft.html.parser.nodes;

import com.neusoft.html.parser.tree.Tag;

/** The root of a parsed page; its only child element is html. */
public class Document extends Element {

    public Document(String baseUri) {
        // tagName() gives "#root", a name no HTML element has.
        super(Tag.valueOf("#root"), baseUri);
    }
}
