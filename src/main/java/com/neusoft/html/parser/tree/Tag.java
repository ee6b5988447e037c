package com.neusoft.html.parser.tree;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An HTML tag name and how the tree builder and the layout treat it: block or inline, void
 * (never has an end tag) or raw text (content read up to its end tag as data).
 */
public class Tag {
    private static final Set<String> BLOCK = new HashSet<String>(Arrays.asList(
            "html", "head", "body", "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol",
            "li", "dl", "dt", "dd", "table", "caption", "thead", "tbody", "tfoot", "tr", "td",
            "th", "blockquote", "pre", "hr", "center", "section", "article", "header", "footer",
            "nav", "aside", "address", "figure", "figcaption", "form", "fieldset", "menu",
            "noframes", "math"));
    /**
     * Void tags have no end tag; the parser pushes one only when hasOwnEnd finds its close. hr is
     * both block and void.
     */
    private static final Set<String> VOID = new HashSet<String>(Arrays.asList(
            "br", "hr", "img", "meta", "link", "base", "basefont", "bgsound", "input", "area",
            "col", "embed", "param", "source", "track", "wbr", "frame", "keygen"));
    /**
     * Content of these is read up to the end tag, with no tags parsed inside it.
     */
    private static final Set<String> RAW = new HashSet<String>(Arrays.asList(
            "script", "style", "title", "textarea", "xml"));
    /** Tags a new block start closes an open p for. */
    private static final Set<String> CLOSES_P = new HashSet<String>(Arrays.asList(
            "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "dl", "table",
            "blockquote", "pre", "hr", "center", "section", "article", "header", "footer", "nav",
            "aside", "address", "figure", "form", "fieldset", "menu"));

    private final String name;

    private Tag(String name) {
        this.name = name;
    }

    public static Tag valueOf(String tagName) {
        // Each call makes a new Tag, so compare tags by getName, not identity. " DIV " gives
        // "div".
        return new Tag(tagName.trim().toLowerCase(Locale.ENGLISH));
    }

    public String getName() {
        return name;
    }

    public boolean isBlock() {
        return BLOCK.contains(name);
    }

    public boolean isEmpty() {
        return VOID.contains(name);
    }

    public boolean isRawText() {
        return RAW.contains(name);
    }

    boolean closesParagraph() {
        return CLOSES_P.contains(name);
    }
}
