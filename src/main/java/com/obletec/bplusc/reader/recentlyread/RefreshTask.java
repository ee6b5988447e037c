/*
 * Login-gated action that reloads the owner note view and then refreshes the LocalMainActivity
 * instance, which must exist when it runs.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;

final class RefreshTask extends LoginRequiredAction {
    RefreshTask(MySpaceNoteView owner) {
        super();
        this.owner = owner;
    }

    final MySpaceNoteView owner;

    @Override
    public final void execute() {
        this.owner.reload();
        LocalMainActivity.getInstance().refresh();
    }
}
