/*
 * Forwards a chapter chosen in the chapter list to the LocalBookChapterList it was built with,
 * which starts the local book reader at that chapter.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.reader.parser.Chapter;

/**
 * 章节监听器 点击事件
 */
final class ChapterClickListener implements ChapterSelectListener {
    final LocalBookChapterList reader;

    ChapterClickListener(LocalBookChapterList localBookChapterListPage) {
        super();

        this.reader = localBookChapterListPage;
    }

    /**
     * 章节选择回调
     */
    @Override
    public final void onChapterSelected(Chapter chapter) {
        this.reader.startLocalBookReader(chapter);
    }
}
