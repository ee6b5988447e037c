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
}
