package com.neusoft.html.parser.select;

import com.neusoft.html.parser.nodes.Element;

import java.util.ArrayList;

/** A list of elements; first and last give null on an empty list. */
public class Elements extends ArrayList<Element> {

    public Element first() {
        return isEmpty() ? null : get(0);
    }

    public Element last() {
        return isEmpty() ? null : get(size() - 1);
    }

    /** The text of every element, joined with a space. */
    public String text() {
        // A space goes in only once something has been written, so ["a", "b"] gives "a b" and a
        // first element with empty text adds no leading space.
        StringBuilder sb = new StringBuilder();
        for (Element element : this) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(element.text());
        }
        return sb.toString();
    }
}
