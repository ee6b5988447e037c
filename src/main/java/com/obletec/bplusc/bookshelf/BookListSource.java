/*
 * Supplies a list of items; the raw List type leaves the element type to callers.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

public interface BookListSource {
  public List getItems();
}
