/*
 * Runs chapter-list page updates on the handler's thread for a LocalBookChapterList. Message 0
 * resets the page, and message 1 installs the chapter block, shows the title and refreshes the
 * page. Other codes are ignored.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.parser.Chapter;

import java.util.ArrayList;

/**
 * 页面消息处理器
 *
 */
final class ChapterMessageHandler extends Handler {
    final LocalBookChapterList owner;

    ChapterMessageHandler(
            LocalBookChapterList localBookChapterListPage) {
        super();

        this.owner = localBookChapterListPage;
    }

    /**
     * 处理消息
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            this.owner.reset();
            break;
        case 1:
            // While a selection is pending, message 1 does nothing and the layout is left
            // untouched.
            if (!this.owner.pendingSelection) {
                this.owner.hideChapterTitles = false;
                this.owner.pageLayout.removeAllViews();
                this.owner.pageLayout.addView(this.owner.mBlock);
                this.owner.titleText.setVisibility(View.VISIBLE);
                if (this.owner.chapters == null) {
                    // A null list is replaced first, so the empty check below always has a list to
                    // test.
                    this.owner.chapters = new ArrayList<Chapter>();
                }
                if (this.owner.chapters.size() == 0) {
                    // An empty list gets one chapter at offset 0, titled with the first-page
                    // string, and hideChapterTitles is set true.
                    this.owner.hideChapterTitles = true;
                    this.owner.chapters
                            .add(new Chapter(
                                    this.owner.context
                                            .getString(R.string.chapter_first_page),
                                    0L));
                }

                this.owner.updatePage();
            }

            break;
        }
    }
}
