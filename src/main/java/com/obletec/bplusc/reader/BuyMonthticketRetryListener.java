/*
 * On click, starts the login flow for a result and passes the activity's loginListener as the
 * callback for the login outcome.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

/** Inner class that listens retry commands for monthticket manager.
 * 
 */
final class BuyMonthticketRetryListener implements View.OnClickListener 
{
	final BuyMonthticket monthticket;

	BuyMonthticketRetryListener(BuyMonthticket aMonthticket) 
	{
		this.monthticket = aMonthticket;
	}

	@Override
	public final void onClick(View v) 
	{
		LoginManager.loginForResult(this.monthticket,
				this.monthticket.loginListener); 
	}
}
