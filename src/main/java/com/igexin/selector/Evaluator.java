package com.igexin.selector;

import com.igexin.support.html.nodes.Element2;

/**
 * A test that a selector puts to each element; root is the element the search started from.
 */
public abstract class Evaluator
{
  /**
   * True when the tested element passes this test.
   */
  public abstract boolean matches(Element2 paramElement2, Element2 paramElement21);
}
