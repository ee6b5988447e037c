package com.neusoft.html.parser.nodes;

import com.neusoft.html.parser.select.Elements;
import com.neusoft.html.parser.tree.Tag;

/** An element of the parsed tree. The tag may be null for elements the program makes itself. */
public class Element extends Node {
    private final Tag tag;

    public Element(Tag tag, String baseUri, Attributes attributes) {
        super(baseUri, attributes);
        this.tag = tag;
    }

    public Element(Tag tag, String baseUri) {
        this(tag, baseUri, new Attributes());
    }

    public String tagName() {
        // Gives an empty name for a null tag, so callers can compare names without a null check.
        return tag != null ? tag.getName() : "";
    }

    public boolean isBlock() {
        // An element with a null tag counts as inline.
        return tag != null && tag.isBlock();
    }

    /** The child elements, text and comments left out. */
    public Elements children() {
        Elements elements = new Elements();
        for (Node node : childNodes) {
            // Text and comment nodes are skipped.
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /** This element and every element below it with the given tag name, in document order. */
    public Elements getElementsByTag(String tagName) {
        Elements found = new Elements();
        // Only the argument is lowercased; tagName() is compared as it is.
        collect(this, tagName.toLowerCase(java.util.Locale.ENGLISH), found);
        return found;
    }

    private static void collect(Element element, String name, Elements found) {
        // The element itself is tested first, so it heads the list when it matches.
        if (name.equals(element.tagName())) {
            found.add(element);
        }
        for (Node node : element.childNodes) {
            if (node instanceof Element) {
                collect((Element) node, name, found);
            }
        }
    }

    /** The text of all text below this element, with white space runs folded to one space. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        appendText(this, sb);
        // Runs of white space become one space and the ends are trimmed; e.g. "x\n\n y " gives "x
        // y".
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    private static void appendText(Node node, StringBuilder sb) {
        for (Node child : node.childNodes) {
            if (child instanceof TextNode) {
                sb.append(((TextNode) child).text());
            } else if (child instanceof Element) {
                // The space goes only before a block or br, so words on either side of it stay
                // apart.
                if (((Element) child).isBlock() || "br".equals(((Element) child).tagName())) {
                    sb.append(' ');
                }
                appendText(child, sb);
            }
        }
    }
}
