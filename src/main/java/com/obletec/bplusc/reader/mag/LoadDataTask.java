package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback2;

final class LoadDataTask extends LoginCallback2 {
    final MagazineReader reader;

    LoadDataTask(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void execute() {
        // Ids are copied from bookInfo first, so loadContent uses the current book.
        reader.contentId = reader.bookInfo.getContentId();
        reader.chapterId = reader.bookInfo.getChapterId();
        reader.loadContent();
    }
}
