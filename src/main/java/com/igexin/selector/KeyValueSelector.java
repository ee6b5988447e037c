/*
 * Base class for attribute key and value evaluators. Both inputs are checked by Validator, then
 * trimmed and lowercased, so " Key " and "key" behave alike.
 */
package com.igexin.selector;

import com.igexin.support.html.helper.Validator;

public abstract class KeyValueSelector extends Evaluator
{
  String key;
  String value;

  public KeyValueSelector(String key, String value)
  {
    Validator.check(key);
    Validator.check(value);
    this.key = key.trim().toLowerCase();
    this.value = value.trim().toLowerCase();
  }
}
