package com.neusoft.html.elements.support;

import com.neusoft.html.elements.ForeignELement;
import com.neusoft.html.layout.LayoutableNode;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.List;

/** Builds the lists of children that an element lays out. */
public class ElementListSupport {

	/** The direct children that can be laid out, in order; comments and data are left out. */
	public static List getLayoutChildren(Node parent) {
		List<LayoutableNode> list = new ArrayList<LayoutableNode>();
		// Direct children only. Unlike collect, this keeps a ForeignELement as one entry.
		for (Node child : parent.childNodes) {
			if (child instanceof LayoutableNode) {
				list.add((LayoutableNode) child);
			}
		}
		return list;
	}

	/**
	 * The layoutable nodes below the parent with the elements that have no class of their own
	 * (mrow, mi, mo, ... in math) opened up, so their text runs on as one line.
	 */
	public static List collectLayoutChildren(Node parent) {
		List<LayoutableNode> list = new ArrayList<LayoutableNode>();
		collect(parent, list);
		return list;
	}

	private static void collect(Node parent, List<LayoutableNode> list) {
		for (Node child : parent.childNodes) {
			// Tested before LayoutableNode, so a ForeignELement is always opened up and never
			// added itself.
			if (child instanceof ForeignELement) {
				// The foreign element's children take its place in order; e.g. <p>a<b>c</b></p>
				// gives [a, c].
				collect(child, list);
			} else if (child instanceof LayoutableNode) {
				list.add((LayoutableNode) child);
			}
		}
	}
}
