/*
 * On execute, opens the CommentIssue screen from the owning view's context, then asks the shared
 * LocalMainActivity to run the bookstore personal homepage script.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.CommentIssue;

final class OpenCommentIssueAction extends LoginRequiredAction
{
	final UnloginMyPageView owner;

	OpenCommentIssueAction(UnloginMyPageView view)
	{
		super();
		owner = view;
	}

	public final void execute()
	{
		Intent intent2AddView = new Intent(owner.context, CommentIssue.class);
		// NEW_TASK is added because owner.context is a plain Context, which need not be an
		// Activity.
		intent2AddView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent2AddView);
		LocalMainActivity.getInstance().runBookStoreScript("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3");
	}
}
