/*
 * Turns an HTML string into a Document by moving a cursor, pos, through the input and keeping the
 * open elements on a stack whose top receives new nodes. parseInput finds each tag with nextTag
 * and sends the text before it through text, decode and insertText. Start tags go through startTag
 * to insertStart, and end tags go through endTag to closeOpen. The html, head and body fields are
 * created on demand by the ensure methods, so every caller can rely on them. All of this state is
 * shared, which is why parseInput and clear are synchronized and one instance handles one parse at
 * a time.
 */
package com.neusoft.html.parser.tree;

import com.neusoft.html.elements.HtmlElementFactory;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Document;
import com.neusoft.html.parser.nodes.Element;
import com.neusoft.html.parser.nodes.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads chapter HTML into a Document of the engine's element classes, made through
 * HtmlElementFactory. The tree always has html with head and body; tags that belong in the head
 * go there while no body has begun, anything else opens the body. End tags close the nearest
 * open element of that name; a block start closes an open p; white space between blocks is
 * dropped.
 */
public class Parser {
    /**
     * Named references, without the ampersand and semicolon, mapped to the single character they
     * stand for.
     */
    private static final Map<String, Character> ENTITIES = new HashMap<String, Character>();

    static {
        String[] names = {"amp", "lt", "gt", "quot", "apos", "nbsp", "copy", "reg", "middot",
                "hellip", "mdash", "ndash", "lsquo", "rsquo", "ldquo", "rdquo", "times", "deg",
                "bull", "laquo", "raquo"};
        char[] values = {'&', '<', '>', '"', '\'', '\u00a0', '\u00a9', '\u00ae', '\u00b7',
                '\u2026', '\u2014', '\u2013', '\u2018', '\u2019', '\u201c', '\u201d', '\u00d7',
                '\u00b0', '\u2022', '\u00ab', '\u00bb'};
        // Pairs names[i] with values[i] by position, so the two arrays must stay in the same
        // order. A name added without a value makes class loading fail with an index error.
        for (int i = 0; i < names.length; i++) {
            ENTITIES.put(names[i], values[i]);
        }
    }

    /**
     * Consulted only while no body exists; once the body is open these tags go to the current
     * element like any other.
     */
    private static final List<String> HEAD_TAGS = java.util.Arrays.asList("meta", "link",
            "title", "style", "script", "base", "basefont", "bgsound");

    private String input;
    /**
     * Index into input of the next character to read; every reader method advances it past what it
     * consumed.
     */
    private int pos;
    private String baseUri;
    private Document doc;
    private Element html;
    private Element head;
    private Element body;
    /**
     * Open elements: index 0 is the document during a parse, then html, head or body, then nested
     * elements; current() is the last entry.
     */
    private final List<Element> stack = new ArrayList<Element>();

    public static Parser htmlParser() {
        return new Parser();
    }

    /**
     * Resets every field first, so the same Parser can be reused for another input.
     */
    public synchronized Document parseInput(String html, String baseUri) {
        this.input = html;
        this.pos = 0;
        this.baseUri = baseUri;
        this.doc = new Document(baseUri);
        this.html = null;
        this.head = null;
        this.body = null;
        stack.clear();
        stack.add(doc);
        int len = input.length();
        // Each pass consumes the text up to the next tag, then that one tag.
        while (pos < len) {
            int lt = nextTag(pos);
            if (lt < 0) {
                text(input.substring(pos));
                break;
            }
            if (lt > pos) {
                text(input.substring(pos, lt));
                pos = lt;
            }
            // For "<!--x-->" the search for "-->" starts at 4 and finds 5, so the data is "x" and
            // pos becomes 8. An unclosed comment takes the rest of the input.
            if (input.startsWith("<!--", pos)) {
                int end = input.indexOf("-->", pos + 4);
                String data = input.substring(pos + 4, end < 0 ? len : end);
                pos = end < 0 ? len : end + 3;
                current().appendChild(HtmlElementFactory.createComment(data, baseUri));
            } else if (input.startsWith("<![CDATA[", pos)) {
                int end = input.indexOf("]]>", pos);
                String data = input.substring(pos + 9, end < 0 ? len : end);
                pos = end < 0 ? len : end + 3;
                insertText(data);
            } else if (input.startsWith("<!", pos) || input.startsWith("<?", pos)) {
                int end = input.indexOf('>', pos);
                pos = end < 0 ? len : end + 1;
            } else if (pos + 1 < len && Character.isLetter(input.charAt(pos + 1))) {
                startTag();
            } else {
                endTag();
            }
        }
        // Even empty input gets html, head and body.
        ensureBody();
        Document result = doc;
        // The parser stops referencing the finished tree; input is kept until clear.
        stack.clear();
        doc = null;
        return result;
    }

    /** Where the next comment, declaration, start or end tag begins, or -1. */
    private int nextTag(int from) {
        // A "<" that is not followed by a tag character stays in the text. In "3 < 4 <p>" the
        // first one, followed by a space, is passed over and 6 is returned.
        int lt = input.indexOf('<', from);
        while (lt >= 0 && lt + 1 < input.length()) {
            char c = input.charAt(lt + 1);
            if (Character.isLetter(c) || c == '!' || c == '?'
                    || (c == '/' && lt + 2 < input.length() && Character.isLetter(input.charAt(lt + 2)))) {
                return lt;
            }
            lt = input.indexOf('<', lt + 1);
        }
        return -1;
    }

    /** Drops the state of the last parse. */
    public synchronized void clear() {
        stack.clear();
        input = null;
        doc = null;
        html = null;
        head = null;
        body = null;
    }

    private Element current() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Stops at white space, '>', '/' or '=', so it can return an empty string.
     */
    private String readName() {
        int start = pos;
        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (Character.isWhitespace(c) || c == '>' || c == '/' || c == '=') {
                break;
            }
            pos++;
        }
        return input.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
            pos++;
        }
    }

    private void startTag() {
        // Steps past the '<'.
        pos++;
        String name = readName().toLowerCase(Locale.ENGLISH);
        Attributes attributes = new Attributes();
        boolean selfClosed = false;
        int len = input.length();
        while (pos < len) {
            skipSpace();
            if (pos >= len) {
                break;
            }
            char c = input.charAt(pos);
            if (c == '>') {
                pos++;
                break;
            }
            // Only a slash directly before '>' marks the tag self-closed. In "<br/ >" the slash is
            // skipped and selfClosed stays false.
            if (c == '/') {
                pos++;
                selfClosed = input.startsWith(">", pos);
                continue;
            }
            String key = readName();
            // An empty key means pos sits on a stop character such as a stray '='. Skipping one
            // character keeps the loop moving.
            if (key.length() == 0) {
                pos++;
                continue;
            }
            skipSpace();
            String value = "";
            // A quoted value runs to the matching quote and may hold spaces and '>'. An unquoted
            // value stops at white space or '>'. A key without '=' gets an empty value.
            if (pos < len && input.charAt(pos) == '=') {
                pos++;
                skipSpace();
                if (pos < len && (input.charAt(pos) == '"' || input.charAt(pos) == '\'')) {
                    char quote = input.charAt(pos);
                    int end = input.indexOf(quote, pos + 1);
                    value = input.substring(pos + 1, end < 0 ? len : end);
                    pos = end < 0 ? len : end + 1;
                } else {
                    int start = pos;
                    while (pos < len && !Character.isWhitespace(input.charAt(pos))
                            && input.charAt(pos) != '>') {
                        pos++;
                    }
                    value = input.substring(start, pos);
                }
            }
            // The first occurrence of a key wins and later duplicates are ignored. Values are
            // decoded; keys keep their case.
            if (!attributes.hasKey(key)) {
                attributes.put(key, decode(value));
            }
        }
        insertStart(Tag.valueOf(name), attributes, selfClosed);
    }

    private void insertStart(Tag tag, Attributes attributes, boolean selfClosed) {
        String name = tag.getName();
        // A later html tag, or any after content has forced one, is dropped with its attributes.
        if (name.equals("html")) {
            ensureHtml(attributes);
            return;
        }
        if (name.equals("head")) {
            if (head == null && body == null) {
                ensureHtml(null);
                head = create(tag, attributes);
                html.appendChild(head);
                stack.add(head);
            }
            return;
        }
        // Takes the head off the stack so content stops landing in it. Repeated body tags are
        // ignored.
        if (name.equals("body")) {
            if (body == null) {
                ensureHead();
                stack.remove(head);
                body = create(tag, attributes);
                html.appendChild(body);
                stack.add(body);
            }
            return;
        }
        Element parent;
        // Before the body, head tags go into the head whatever the stack top is. Any other tag
        // opens the body.
        if (body == null && HEAD_TAGS.contains(name)) {
            ensureHead();
            parent = head;
        } else {
            ensureBody();
            // In "<p>a<div>" the p is closed first, so the div becomes its sibling, not its child.
            if (tag.closesParagraph()) {
                closeOpen("p");
            }
            parent = current();
        }
        Element element = create(tag, attributes);
        // When the factory gives no Element, the tag is dropped and its content goes to the
        // current parent.
        if (element == null) {
            return;
        }
        parent.appendChild(element);
        // Raw text elements are never pushed. For "<style>a{}</STYLE>" the end is found
        // case-insensitively, the data is "a{}", and pos moves past the closing '>'.
        if (tag.isRawText()) {
            String close = "</" + name;
            int end = input.toLowerCase(Locale.ENGLISH).indexOf(close, pos);
            String data = input.substring(pos, end < 0 ? input.length() : end);
            if (end < 0) {
                pos = input.length();
            } else {
                int gt = input.indexOf('>', end);
                pos = gt < 0 ? input.length() : gt + 1;
            }
            if (data.length() > 0) {
                // Only title and textarea content is decoded into a text node; script, style and
                // xml keep their data as written.
                if (name.equals("title") || name.equals("textarea")) {
                    element.appendChild(HtmlElementFactory.createTextNode(decode(data), baseUri));
                } else {
                    element.appendChild(HtmlElementFactory.createDataNode(data, baseUri));
                }
            }
        } else if (!selfClosed && (!tag.isEmpty() || hasOwnEnd(name))) {
            stack.add(element);
        }
    }

    /**
     * A void tag such as img may still wrap content (a note's title and text) when the source
     * closes it before the next tag of the same name opens.
     */
    private boolean hasOwnEnd(String name) {
        // For "<img src=a>note</img>" the end tag comes before any other "<img", so this returns
        // true. For "<img><img>x</img>" the first img returns false.
        String rest = input.substring(pos).toLowerCase(Locale.ENGLISH);
        int end = rest.indexOf("</" + name + ">");
        if (end < 0) {
            return false;
        }
        int next = rest.indexOf("<" + name);
        return next < 0 || next > end;
    }

    private void endTag() {
        // Skips "</". Anything between the name and the next '>' is ignored.
        pos += 2;
        String name = readName().toLowerCase(Locale.ENGLISH);
        int gt = input.indexOf('>', pos);
        pos = gt < 0 ? input.length() : gt + 1;
        // These end tags are ignored, so content after them still goes into the body.
        if (name.equals("html") || name.equals("body")) {
            return;
        }
        if (name.equals("head")) {
            stack.remove(head);
            return;
        }
        closeOpen(name);
    }

    /** Pops up to and including the nearest open element of that name below the body. */
    private void closeOpen(String name) {
        // Stops above index 0, so the document is never popped. It also stops at body or html, so
        // an end tag never closes past them, and one with no open match changes nothing. With
        // [doc, html, body, div, b] on the stack, "</div>" pops b and div.
        for (int i = stack.size() - 1; i > 0; i--) {
            Element element = stack.get(i);
            if (element == body || element == html) {
                return;
            }
            if (name.equals(element.tagName())) {
                while (stack.size() > i) {
                    stack.remove(stack.size() - 1);
                }
                return;
            }
        }
    }

    private void text(String raw) {
        insertText(decode(raw));
    }

    private void insertText(String text) {
        if (text.length() == 0) {
            return;
        }
        // trim only strips characters up to the space, so a decoded no-break space counts as text,
        // not blank.
        boolean blank = text.trim().length() == 0;
        if (blank) {
            Element parent = current();
            // White space is dropped before the body exists and directly inside the body, html,
            // head or document.
            if (body == null || parent == body || parent == html || parent == head
                    || parent == doc) {
                return;
            }
            List<Node> siblings = parent.childNodes;
            Node prev = siblings.isEmpty() ? null : siblings.get(siblings.size() - 1);
            // White space is also dropped as a first child or after a block element. Between
            // inline elements, as in "<b>a</b> <i>b</i>" inside a p, it is kept.
            if (prev == null || (prev instanceof Element && ((Element) prev).isBlock())) {
                return;
            }
        } else {
            ensureBody();
        }
        current().appendChild(HtmlElementFactory.createTextNode(text, baseUri));
    }

    private Element create(Tag tag, Attributes attributes) {
        Node node = HtmlElementFactory.elementFromName(tag, baseUri, attributes);
        // Returns null when the factory returns a node that is not an Element.
        return node instanceof Element ? (Element) node : null;
    }

    private void ensureHtml(Attributes attributes) {
        if (html == null) {
            html = create(Tag.valueOf("html"), attributes != null ? attributes : new Attributes());
            doc.appendChild(html);
            stack.add(html);
        }
    }

    private void ensureHead() {
        ensureHtml(null);
        // Unlike an explicit head tag, an implied head is not pushed on the stack.
        if (head == null) {
            head = create(Tag.valueOf("head"), new Attributes());
            html.appendChild(head);
        }
    }

    private void ensureBody() {
        if (body == null) {
            ensureHead();
            stack.remove(head);
            body = create(Tag.valueOf("body"), new Attributes());
            html.appendChild(body);
            stack.add(body);
        }
    }

    /** Replaces named and numeric character references; unknown ones stay as written. */
    static String decode(String s) {
        int amp = s.indexOf('&');
        if (amp < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (amp >= 0) {
            sb.append(s, i, amp);
            int semi = s.indexOf(';', amp);
            // The reference may be at most nine characters before its semicolon; otherwise the
            // ampersand stays literal.
            String ref = semi > amp && semi - amp <= 10 ? s.substring(amp + 1, semi) : null;
            Character c = null;
            if (ref != null && ref.startsWith("#")) {
                try {
                    // "&#x41;" is parsed as hexadecimal 41 and appended as that code point. A bad
                    // number or an invalid code point both throw IllegalArgumentException, and the
                    // ampersand is then kept.
                    int code = ref.startsWith("#x") || ref.startsWith("#X")
                            ? Integer.parseInt(ref.substring(2), 16)
                            : Integer.parseInt(ref.substring(1));
                    sb.appendCodePoint(code);
                    i = semi + 1;
                    amp = s.indexOf('&', i);
                    continue;
                } catch (IllegalArgumentException e) {
                    c = null;
                }
            } else if (ref != null) {
                c = ENTITIES.get(ref);
            }
            if (c != null) {
                sb.append(c.charValue());
                i = semi + 1;
            } else {
                sb.append('&');
                i = amp + 1;
            }
            amp = s.indexOf('&', i);
        }
        sb.append(s, i, s.length());
        return sb.toString();
    }
}
