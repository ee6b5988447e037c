/*
 * Holds the title and time views of one chapter row, so ChapterListAdapter can rebind a recycled
 * row without looking the views up again.
 */
package com.obletec.bplusc.reader.localbook;

import android.widget.TextView;

/**
 * 章节列表项
 *
 */
final class ChapterViewHolder {
    final LocalBookChapterListBlock block;
    TextView title;
    TextView time;

    ChapterViewHolder(LocalBookChapterListBlock localBookChapterListBlock) {
        super();

        this.block = localBookChapterListBlock;
    }
}
