package com.igexin.selector;

import java.util.Iterator;

import com.igexin.support.html.nodes.Attribute;
import com.igexin.support.html.nodes.Element2;

public final class KeyPrefixSelector extends Evaluator
{
  private String keyPrefix;

  public KeyPrefixSelector(String paramString)
  {
    this.keyPrefix = paramString;
  }

  /**
   * True when any attribute key of the second element starts with the prefix. The test is
   * case-sensitive, and an empty prefix matches any element with at least one attribute.
   */
  public final boolean matches(Element2 paramElement2, Element2 paramElement21)
  {
    Iterator localIterator = paramElement21.attributes().asList().iterator();
    while (localIterator.hasNext())
      if (((Attribute)localIterator.next()).getKey().startsWith(this.keyPrefix))
        return true;
    return false;
  }

  public final String toString()
  {
    // Printed as [^prefix], for example "[^data-]".
    return String.format("[^%s]", new Object[] { this.keyPrefix });
  }
}
