package com.igexin.support.html.helper;

/**
 * Argument checks of the html support classes.
 */
public final class Validator
{
  /**
   * Throws IllegalArgumentException for a null or blank string.
   */
  public static void check(String string)
  {
    // trim drops only characters up to U+0020, so a string made of other whitespace passes.
    if ((string == null) || (string.trim().length() == 0))
      throw new IllegalArgumentException("String must not be empty");
  }
}
