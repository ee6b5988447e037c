/*
 * On execute, switches LocalMainActivity to its bookstore tab, but only when that activity reports
 * bookstore mode; otherwise nothing happens.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;

final class RefreshBookshelfAction extends LoginRequiredAction
{
	final UnloginMyPageView owner;

	RefreshBookshelfAction(UnloginMyPageView view)
	{
		super();
		owner = view;
	}

	public final void execute()
	{
		if (LocalMainActivity.getInstance().isBookStoreMode())
		{
			LocalMainActivity.getInstance().showBookStoreTab();
		}
	}
}
