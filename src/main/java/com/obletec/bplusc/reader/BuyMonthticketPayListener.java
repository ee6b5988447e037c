/*
 * Reacts to the choice made in NeedBuyMonthTicketDialog, and both paths dismiss the dialog first.
 * Confirming opens RechargeWebPage for a result. Cancelling calls BuyMonthticket.cancelRequest.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;

import com.obletec.bplusc.web.RechargeWebPage;

/** Inner class that listens monthticket manager pay commands.
 * 
 */
final class BuyMonthticketPayListener implements MonthTicketCallback
{
	final BuyMonthticket monthticket;

	private final NeedBuyMonthTicketDialog dialog;
	
	BuyMonthticketPayListener(
			BuyMonthticket aMonthticket, NeedBuyMonthTicketDialog aDialog)
	{
		this.monthticket = aMonthticket;
		this.dialog = aDialog;
	}

	@Override
	public final void onBuyConfirmed() 
	{
		this.dialog.dismiss();
				
		// open the recharge page for the monthticket
		Intent intent = new Intent(this.monthticket, RechargeWebPage.class);
		// The extras give the payment link type 4 and tag the continuation with "BuyMonthticket".
		// Request code 0 comes back to the activity's onActivityResult.
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		intent.putExtra("CONTINUE_SHARE_TAG", "BuyMonthticket");
		this.monthticket.startActivityForResult(
				intent, 0);
	}

	@Override
	public final void onBuyCancelled() 
	{
		this.dialog.dismiss();
		// Cancel other requests
		BuyMonthticket.cancelRequest(this.monthticket);
	}
}
