/*
 * Turns a tap on a chapter list row into a chapter selection. The row position indexes the block's
 * chapters list, and the chapter found there is passed to the block's select listener.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.reader.parser.Chapter;

/**
 * 章节列表监听器
 *
 */
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final LocalBookChapterListBlock block;

    ChapterItemClickListener(LocalBookChapterListBlock localBookChapterListBlock) {
        super();

        this.block = localBookChapterListBlock;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Chapter chapter = (Chapter) this.block.chapters.get(position);
        // When no select listener is set, the tap is dropped.
        if (this.block.chapterSelectListener != null) {
            this.block.chapterSelectListener.onChapterSelected(chapter);
        }
    }
}
