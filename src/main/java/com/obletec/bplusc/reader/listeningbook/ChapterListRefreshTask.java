/*
 * Login-gated action that, once run, makes the owning chapter block start its chapter download
 * through downloadChapter.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginRequiredAction;

final class ChapterListRefreshTask extends LoginRequiredAction {
    final ListeningChapterListWithOneIconTextBlock owner;

    ChapterListRefreshTask(ListeningChapterListWithOneIconTextBlock block) {
        owner = block;
    }

    @Override
    public final void execute() {
        owner.downloadChapter();
    }
}
