/*
 * Behaves like OpenHomepageAction: execute hands the fixed personal homepage address to
 * LocalMainActivity.runBookStoreScript and does not use the owner view.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;

final class OpenMyHomepageAction extends LoginRequiredAction
{
	final UnloginMyPageView owner;

	OpenMyHomepageAction(UnloginMyPageView view)
	{
		super();
		owner = view;
	}

	public final void execute()
	{
		LocalMainActivity.getInstance().runBookStoreScript("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3");
	}
}
