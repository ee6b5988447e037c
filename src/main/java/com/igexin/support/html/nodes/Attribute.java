package com.igexin.support.html.nodes;

/**
 * One key="value" pair of an element.
 */
public final class Attribute
{
  /**
   * Both fields are final. Element2.copy relies on this when it shares Attribute instances between
   * copies.
   */
  private final String key;
  private final String value;

  public Attribute(String paramString1, String paramString2)
  {
    this.key = paramString1;
    this.value = paramString2;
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
