/*
 * LoginRequiredAction whose execute only tells the single LocalMainActivity instance to run the
 * bookstore personal homepage script; the stored UnloginMyPageView is never read.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginRequiredAction;

final class OpenHomepageAction extends LoginRequiredAction
{
	final UnloginMyPageView owner;

	OpenHomepageAction(UnloginMyPageView view)
	{
		super();
		owner = view;
	}

	@Override
	public final void execute()
	{
		LocalMainActivity.getInstance().runBookStoreScript("http://wap.bookstore.example/hbc/p/MyPHomepage.jsp?vt=3");
	}

}
