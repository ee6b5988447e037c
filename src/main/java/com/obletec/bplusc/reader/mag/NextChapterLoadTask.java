/*
 * Login-gated action that saves the reading position, points the reader's content and chapter ids
 * at the next chapter from chapterInfo, and loads it.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginRequiredAction;

final class NextChapterLoadTask extends LoginRequiredAction {
    NextChapterLoadTask(MagazineReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        reader.savePosition();
        // chapterInfo must be non-null by the time execute runs.
        reader.contentId = reader.chapterInfo.getNextContentId();
        reader.chapterId = reader.chapterInfo.getNextChapterId();
        MagazineReader.loadChapter(reader);
    }

    final MagazineReader reader;
}
