/*
 * Maps the dialog's two buttons to the dialog's listener: the cancel id calls onBuyCancelled and
 * the OK id calls onBuyConfirmed. Nothing happens when no listener is set or another view is
 * clicked.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.taltato.prein.R;

/** Inner class that listens button clicks for monthticket manager.
 * 
 */
final class MonthticketButtonListener implements View.OnClickListener
{
	final NeedBuyMonthTicketDialog dialog;

	MonthticketButtonListener(NeedBuyMonthTicketDialog aDialog) 
	{
		this.dialog = aDialog;
	}

	@Override
	public final void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Cancel buying.
		case R.id.monthticket_cancel: 
			if (this.dialog.listener != null) 
			{
				this.dialog.listener.onBuyCancelled();
			}
			break;
			// Buy.
		case R.id.monthticket_ok: 
			if (this.dialog.listener != null) 
			{
				this.dialog.listener.onBuyConfirmed();
			}
			break;
		default:
			break;
		}
	}
}
