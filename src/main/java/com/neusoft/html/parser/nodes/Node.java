package com.neusoft.html.parser.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the parsed tree. The parent and the child list are open to the element classes,
 * which walk and edit them directly.
 */
public abstract class Node {
    public Node parentNode;
    /**
     * Initial capacity 4; the list grows as needed.
     */
    public List<Node> childNodes = new ArrayList<Node>(4);
    protected Attributes attributes;
    protected String baseUri;

    protected Node(String baseUri, Attributes attributes) {
        this.baseUri = baseUri;
        // A null attributes is replaced, so attr never meets a null map.
        this.attributes = attributes != null ? attributes : new Attributes();
    }

    protected Node(String baseUri) {
        this(baseUri, new Attributes());
    }

    /** The attribute's value, or null when it is not set. */
    public String attr(String key) {
        return attributes.get(key);
    }

    public Node attr(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public Node parent() {
        return parentNode;
    }

    protected void addChildren(Node... children) {
        for (Node child : children) {
            // A node has one parent; without this removal it would sit in both lists.
            if (child.parentNode != null) {
                child.parentNode.childNodes.remove(child);
            }
            child.parentNode = this;
            // Appended at the end; a child that is already here moves to the end.
            childNodes.add(child);
        }
    }

    public void appendChild(Node child) {
        addChildren(child);
    }

    /** Unlinks this node from its parent and children. */
    public void clear() {
        for (Node child : childNodes) {
            // Only children that still point here are unlinked; a child moved elsewhere keeps its
            // new parent.
            if (child.parentNode == this) {
                child.parentNode = null;
            }
        }
        childNodes.clear();
        // Only this side is unlinked; the old parent's list still holds this node.
        parentNode = null;
    }
}
