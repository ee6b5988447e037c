/*
 * Evaluator that matches elements carrying an attribute with the given key, printed as [key]. The
 * key is stored untrimmed, exactly as given.
 */
package com.igexin.selector;

import com.igexin.support.html.nodes.Element;

public final class KeySelector extends Evaluator
{
  private String key;

  public KeySelector(String key)
  {
    this.key = key;
  }

  public final boolean matches(Element root, Element element)
  {
    return element.hasAttribute(this.key);
  }

  public final String toString()
  {
    return String.format("[%s]", new Object[] { this.key });
  }
}
