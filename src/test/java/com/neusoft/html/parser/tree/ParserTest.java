/*
 * Parses HTML strings with Parser.htmlParser() and checks the engine's element tree: which element
 * classes tags become, how entities, comments and style data are kept, and how broken markup is
 * mended. body() walks from the document to its html element, asserts that the head is the first
 * child, and returns the last child, the body.
 */
package com.neusoft.html.parser.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.neusoft.html.elements.ForeignELement;
import com.neusoft.html.elements.content.semantic.HtmlAnnotation;
import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.special.HtmlStyle;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.select.Elements;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static Element body(String html) {
        Document doc = Parser.htmlParser().parseInput(html, "");
        Elements parts = doc.children().first().children();
        assertTrue(parts.first() instanceof HtmlHead);
        return parts.last();
    }

    @Test
    public void chapterBecomesEngineElements() {
        Element body = body("<html><head><style>p{}</style></head><body class='b'>"
                + "<p>One &amp; <b>two</b>&#33;</p>\n<img src=\"a.png\"/>tail<!-- n --></body></html>");
        assertTrue(body instanceof HtmlBody);
        assertEquals("b", body.attr("class"));
        // An absent attribute reads as null here.
        assertNull(body.attr("style"));
        HtmlP p = (HtmlP) body.childNodes.get(0);
        // &amp; and the numeric &#33; are decoded, and text() includes the text of the b element.
        assertEquals("One & two!", p.text());
        assertTrue(p.childNodes.get(0) instanceof HtmlTextNode);
        // The b tag becomes a ForeignELement.
        assertTrue(p.childNodes.get(1) instanceof ForeignELement);
        // The newline between the paragraph and the image leaves no text node, so the image is
        // child 1.
        assertEquals("a.png", ((HtmlImg) body.childNodes.get(1)).attr("src"));
        assertEquals("tail", ((HtmlTextNode) body.childNodes.get(2)).text());
        // The comment is kept as an HtmlAnnotation.
        assertTrue(body.childNodes.get(3) instanceof HtmlAnnotation);
        // From body up to html, then to the head and its first child, the style element, whose
        // data node keeps p{} raw.
        Element style = ((Element) body.parent()).children().first().children().first();
        assertTrue(style instanceof HtmlStyle);
        assertEquals("p{}", ((HtmlDataNode) style.childNodes.get(0)).getWholeData());
    }

    @Test
    public void missingAndStrayTagsAreMended() {
        // Text before any tag, an unclosed p, an unknown entity, a bare < and stray end tags.
        Element body = body("Hello <p>a<p>b &unknown; 1 < 2</div></span>\n  <div> <p>c</p> </div>");
        assertEquals("Hello ", ((HtmlTextNode) body.childNodes.get(0)).text());
        // The second <p> closes the first.
        assertEquals("a", ((Element) body.childNodes.get(1)).text());
        // The unknown entity and the bare < stay as literal text, and the stray </div></span> add
        // nothing.
        assertEquals("b &unknown; 1 < 2", ((Element) body.childNodes.get(2)).text());
        Element div = (Element) body.childNodes.get(3);
        assertEquals(4, body.childNodes.size());
        // Whitespace-only text around the div and its paragraph is dropped, leaving four body
        // children and one child in the div.
        assertEquals(1, div.childNodes.size());
    }

    @Test
    public void noteImageKeepsItsContentButPlainImagesStayEmpty() {
        Element body = body("<p><img class='note' src='n.png'><notetitle>T</notetitle>"
                + "<content>Note text</content></img> after</p><p><img src='a'><img src='b'></p>");
        Element note = (Element) body.childNodes.get(0).childNodes.get(0);
        assertEquals("Note text", note.getElementsByTag("content").text());
        assertEquals("T", note.getElementsByTag("notetitle").text());
        // The note image keeps its notetitle and content, and the paragraph has two children: the
        // image and the after text.
        assertEquals(2, body.childNodes.get(0).childNodes.size());
        // Plain img elements are not nested: the second is a sibling of the first.
        assertEquals(2, body.childNodes.get(1).childNodes.size());
    }
}
