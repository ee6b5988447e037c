package com.igexin.support.html.nodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element's attributes in the order they were set; setting a key again replaces its value.
 */
public final class Attributes
{
  /**
   * LinkedHashMap keeps first-insertion order, and putting a key again keeps its old place.
   */
  final Map map = new LinkedHashMap();

  public final void put(String key, String value)
  {
    this.map.put(key, new Attribute(key, value));
  }

  public final boolean hasKey(String key)
  {
    return this.map.containsKey(key);
  }

  public final List asList()
  {
    // A new list each call, so changing it leaves the attributes as they are.
    return new ArrayList(this.map.values());
  }

  /**
   * Renders as ' key="value"' for each attribute, with quotes in values escaped.
   */
  final String render()
  {
    StringBuilder html = new StringBuilder();
    Iterator iterator = this.map.values().iterator();
    while (iterator.hasNext())
    {
      Attribute attribute = (Attribute)iterator.next();
      // & is replaced before the quote, or the &quot; just written would turn into &amp;quot;.
      html.append(' ').append(attribute.getKey()).append("=\"").append(attribute.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
    }
    return html.toString();
  }
}
