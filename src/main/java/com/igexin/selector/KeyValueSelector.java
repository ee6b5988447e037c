package com.igexin.selector;

import com.igexin.support.html.helper.Validator;

public abstract class KeyValueSelector extends Evaluator
{
  String key;
  String value;

  /**
   * Both strings pass Validator.check, then are trimmed and lower-cased, so " Href " and "href"
   * build the same selector.
   */
  public KeyValueSelector(String paramString1, String paramString2)
  {
    Validator.check(paramString1);
    Validator.check(paramString2);
    this.key = paramString1.trim().toLowerCase();
    this.value = paramString2.trim().toLowerCase();
  }
}
