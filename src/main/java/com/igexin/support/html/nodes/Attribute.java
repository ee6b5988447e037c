/*
 * Holds one key and its value, neither of which can change; Attributes builds a fresh one on each
 * put and reads both back when rendering.
 */
package com.igexin.support.html.nodes;

/**
 * One key="value" pair of an element.
 */
public final class Attribute
{
  private final String key;
  private final String value;

  public Attribute(String key, String value)
  {
    this.key = key;
    this.value = value;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final String getValue()
  {
    return this.value;
  }
}
