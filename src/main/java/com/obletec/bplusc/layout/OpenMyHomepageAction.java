package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback2;

final class OpenMyHomepageAction extends LoginCallback2
{
	final UnloginMyPageView owner;

	OpenMyHomepageAction(UnloginMyPageView view)
	{
		super();
		owner = view;
	}

	/**
	 * Loads the same homepage page as OpenHomepageAction; this is the login button's action.
	 */
	public final void execute()
	{
		LocalMainActivity.getInstance().runBookStoreScript("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3");
	}
}
