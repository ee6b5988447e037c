/*
 * A login-gated action that copies the content and chapter ids from bookInfo into the reader, so
 * both are set before loadContent runs.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginRequiredAction;

final class LoadDataTask extends LoginRequiredAction {
    final MagazineReader reader;

    LoadDataTask(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void execute() {
        reader.contentId = reader.bookInfo.getContentId();
        reader.chapterId = reader.bookInfo.getChapterId();
        reader.loadContent();
    }
}
