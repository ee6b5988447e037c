package com.igexin.selector;

import com.igexin.support.html.nodes.Element2;

/**
 * Matches every element; it is written as "*" in selector text.
 */
public final class AllSelector extends Evaluator
{
  public final boolean matches(Element2 paramElement2, Element2 paramElement21)
  {
    return true;
  }

  public final String toString()
  {
    return "*";
  }
}
