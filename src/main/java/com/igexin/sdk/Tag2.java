package com.igexin.sdk;

import java.io.Serializable;

/**
 * Serializable; getName() returns null when name was never set.
 */
public class Tag2
  implements Serializable
{
  private String name;

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String paramString)
  {
    this.name = paramString;
  }
}
