package com.igexin.selector;

import com.igexin.support.html.nodes.Element2;

public final class KeySelector extends Evaluator
{
  private String key;

  public KeySelector(String paramString)
  {
    this.key = paramString;
  }

  /**
   * Checks only the second element for the attribute; the first is not used.
   */
  public final boolean matches(Element2 paramElement2, Element2 paramElement21)
  {
    return paramElement21.hasAttribute(this.key);
  }

  /**
   * Printed as [key], for example "[href]".
   */
  public final String toString()
  {
    return String.format("[%s]", new Object[] { this.key });
  }
}
