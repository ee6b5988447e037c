package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/** Inner class that listens resend for monthticket manager.
 * 
 */
final class BuyMonthticketResendListener implements LoginCallback 
{
	final BuyMonthticket monthticket;

	BuyMonthticketResendListener(BuyMonthticket aMonthticket) 
	{
		this.monthticket = aMonthticket;
	}

	@Override
	public final void resendRequest(boolean successLogin) 
	{
		// A failed login does nothing. On success, request 1 is sent again without a ticket code.
		if (successLogin) 
		{ 
			// send buy monthticket request after login
			BuyMonthticket.showProgress(this.monthticket);
			this.monthticket.submitTicket(
					1, null);
		}
	}
}
