/*
 * Single-callback contract for being told that chapter data changed.
 */
package com.obletec.bplusc.reader.book.chapter;

public interface ChapterDataObserver {
    public void onDataChanged();
}
