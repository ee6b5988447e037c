/*
 * Evaluator that matches elements with at least one attribute key starting with the prefix,
 * printed as [^prefix].
 */
package com.igexin.selector;

import java.util.Iterator;

import com.igexin.support.html.nodes.Attribute;
import com.igexin.support.html.nodes.Element;

public final class KeyPrefixSelector extends Evaluator
{
  private String keyPrefix;

  public KeyPrefixSelector(String keyPrefix)
  {
    this.keyPrefix = keyPrefix;
  }

  /**
   * Returns at the first matching key, so an element with no attributes never matches. The
   * comparison is case-sensitive, with the prefix used as given.
   */
  public final boolean matches(Element root, Element element)
  {
    Iterator iterator = element.attributes().asList().iterator();
    while (iterator.hasNext())
      if (((Attribute)iterator.next()).getKey().startsWith(this.keyPrefix))
        return true;
    return false;
  }

  public final String toString()
  {
    return String.format("[^%s]", new Object[] { this.keyPrefix });
  }
}
