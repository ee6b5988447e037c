/*
 * A LoginRequiredAction whose execute starts the CommentIssue screen, using the activity held by
 * the given LoadingErrorView.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.CommentIssue;

final class OpenCommentIssueAction extends LoginRequiredAction
{
    final LoadingErrorView errorView;

    OpenCommentIssueAction(LoadingErrorView errorView)
    {
        this.errorView = errorView;
    }

    @Override
    public final void execute()
    {
        // The error view's activity serves both as the intent's context and as the launcher.
        Intent intent = new Intent(errorView.activity, CommentIssue.class);
        errorView.activity.startActivity(intent);
    }
}
