/*
 * Evaluator that matches every element and prints as the universal selector *.
 */
package com.igexin.selector;

import com.igexin.support.html.nodes.Element;

public final class AllSelector extends Evaluator
{
  public final boolean matches(Element root, Element element)
  {
    return true;
  }

  public final String toString()
  {
    return "*";
  }
}
