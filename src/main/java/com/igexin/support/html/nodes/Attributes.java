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
   * LinkedHashMap keeps first-insertion order, so replacing a key's value keeps its old position.
   */
  final Map map = new LinkedHashMap();

  public final void put(String paramString1, String paramString2)
  {
    this.map.put(paramString1, new Attribute(paramString1, paramString2));
  }

  public final boolean hasKey(String paramString)
  {
    return this.map.containsKey(paramString);
  }

  public final List asList()
  {
    // A new list on each call; changing it leaves the attributes as they are.
    return new ArrayList(this.map.values());
  }

  /**
   * Renders as ' key="value"' for each attribute, with quotes in values escaped.
   */
  final String render()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    Iterator localIterator = this.map.values().iterator();
    while (localIterator.hasNext())
    {
      Attribute localAttribute = (Attribute)localIterator.next();
      // & is replaced before the quote, or the &quot; just added would turn into &amp;quot;.
      localStringBuilder.append(' ').append(localAttribute.getKey()).append("=\"").append(localAttribute.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
    }
    return localStringBuilder.toString();
  }
}
