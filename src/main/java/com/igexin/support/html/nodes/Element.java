package com.igexin.support.html.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An html element: tag name, attributes, text and child elements.
 */
public final class Element
{
  private final String tagName;
  private final Attributes attributes = new Attributes();
  private final List children = new ArrayList();
  /**
   * Starts empty, so an element rendered before text() is called has no text content.
   */
  private String text = "";

  public Element(String tagName)
  {
    this.tagName = tagName;
  }

  public final Attributes attributes()
  {
    return this.attributes;
  }

  public final boolean hasAttribute(String key)
  {
    return this.attributes.hasKey(key);
  }

  public final Element attr(String key, String value)
  {
    this.attributes.put(key, value);
    return this;
  }

  public final Element text(String text)
  {
    this.text = text;
    return this;
  }

  public final Element appendChild(Element child)
  {
    this.children.add(child);
    return this;
  }

  /**
   * Deep copy: attributes and children are copied, so changing the copy leaves this one as it is.
   */
  public final Element copy()
  {
    Element copy = new Element(this.tagName);
    // Attribute objects are immutable, so sharing them keeps the copy apart; only the map is new.
    copy.attributes.map.putAll(this.attributes.map);
    copy.text = this.text;
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext())
      copy.children.add(((Element)iterator.next()).copy());
    return copy;
  }

  /**
   * Outer html, e.g. <a href="x">text<b></b></a>; text is escaped.
   */
  public final String render()
  {
    StringBuilder html = new StringBuilder();
    html.append('<').append(this.tagName).append(this.attributes.render()).append('>');
    // & goes first so the entities added by the later replaces are not escaped twice; text comes
    // before children.
    html.append(this.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    Iterator iterator = this.children.iterator();
    while (iterator.hasNext())
      html.append(((Element)iterator.next()).render());
    // The closing tag is always written, even for an element with no content.
    return html.append("</").append(this.tagName).append('>').toString();
  }
}
