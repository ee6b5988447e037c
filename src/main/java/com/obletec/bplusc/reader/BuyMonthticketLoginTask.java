/*
 * Runs once login succeeds and resends the monthticket purchase. When there is no network it shows
 * a toast and stops. It also stops, without a message, when ticketCode is null. Otherwise it shows
 * progress and submits.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

/** Inner class that retries the monthticket request once login has succeeded.
 * 
 */
final class BuyMonthticketLoginTask extends LoginRequiredAction 
{
	final BuyMonthticket monthticket;

	BuyMonthticketLoginTask(BuyMonthticket aMonthticket) 
	{
		this.monthticket = aMonthticket;
	}

	@Override
	public final void execute() 
	{
		if (!NetState.getInstance().isConnected()) 
		{
			Toast.makeText(this.monthticket,
					this.monthticket.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG).show();
			return;
		} 
		else if (this.monthticket.ticketCode == null) 
		{
			return;
		} 

		// retry buy monthticket
		BuyMonthticket.showProgress(this.monthticket);
		// When a result has already been received, it submits with 1 and no code. Otherwise it
		// resubmits with 2 and the stored ticketCode.
		if (this.monthticket.resultReceived)
		{
			this.monthticket.submitTicket(1, null);
		}
		else
		{
			this.monthticket.submitTicket(
					2, this.monthticket.ticketCode);
		}
	}
}
