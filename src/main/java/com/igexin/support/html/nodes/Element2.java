package com.igexin.support.html.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An html element: tag name, attributes, text and child elements.
 */
public final class Element2
{
  private final String tagName;
  private final Attributes attributes = new Attributes();
  private final List children = new ArrayList();
  /**
   * Starts empty rather than null, so render can escape it without a check.
   */
  private String text = "";

  public Element2(String paramString)
  {
    this.tagName = paramString;
  }

  public final Attributes attributes()
  {
    return this.attributes;
  }

  public final boolean hasAttribute(String paramString)
  {
    return this.attributes.hasKey(paramString);
  }

  public final Element2 attr(String paramString1, String paramString2)
  {
    this.attributes.put(paramString1, paramString2);
    return this;
  }

  public final Element2 text(String paramString)
  {
    this.text = paramString;
    return this;
  }

  public final Element2 appendChild(Element2 paramElement2)
  {
    this.children.add(paramElement2);
    return this;
  }

  /**
   * Deep copy: attributes and children are copied, so changing the copy leaves this one as it is.
   */
  public final Element2 copy()
  {
    Element2 localElement2 = new Element2(this.tagName);
    // The map is new and the Attribute instances are shared; an Attribute cannot be changed.
    localElement2.attributes.map.putAll(this.attributes.map);
    localElement2.text = this.text;
    Iterator localIterator = this.children.iterator();
    while (localIterator.hasNext())
      localElement2.children.add(((Element2)localIterator.next()).copy());
    return localElement2;
  }

  /**
   * Outer html, e.g. <a href="x">text<b></b></a>; text is escaped.
   */
  public final String render()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append('<').append(this.tagName).append(this.attributes.render()).append('>');
    // & goes first so the entities added after it are not escaped again; e.g. a<b&c gives
    // a&lt;b&amp;c.
    localStringBuilder.append(this.text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    Iterator localIterator = this.children.iterator();
    while (localIterator.hasNext())
      localStringBuilder.append(((Element2)localIterator.next()).render());
    return localStringBuilder.append("</").append(this.tagName).append('>').toString();
  }
}
