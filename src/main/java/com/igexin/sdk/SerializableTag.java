/*
 * Serializable holder of one tag name; SdkApi.setTags joins these names into its request.
 */
package com.igexin.sdk;

import java.io.Serializable;

public class SerializableTag
  implements Serializable
{
  private String name;

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name)
  {
    this.name = name;
  }
}
