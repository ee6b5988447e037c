/*
 * Marker type naming AbsListView scroll callbacks for chapter lists; it adds no methods.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.AbsListView;

public interface ChapterScrollListener extends AbsListView.OnScrollListener {
}
