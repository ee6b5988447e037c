/*
 * Opens the CommentIssue screen from the owner activity as a LoginRequiredAction. execute itself
 * does no login check; it only starts the activity.
 */
package com.obletec.bplusc.help;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.CommentIssue;

final class OpenCommentIssueTask extends LoginRequiredAction {
    final HelpAbout owner;

    OpenCommentIssueTask(HelpAbout owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute() {
        Intent intent = new Intent(owner, CommentIssue.class);
        owner.startActivity(intent);
    }
}
