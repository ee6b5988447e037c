/*
 * Contract for an object that supplies a page item and can refresh.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.page.PageItem;

public interface ChapterSource { public abstract PageItem getSource();

public abstract void refresh();
}
