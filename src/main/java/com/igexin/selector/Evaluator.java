package com.igexin.selector;

import com.igexin.support.html.nodes.Element;

/**
 * A test that a selector puts to each element; root is the element the search started from.
 */
public abstract class Evaluator
{
  /**
   * Returns true when element passes this test.
   */
  public abstract boolean matches(Element root, Element element);
}
