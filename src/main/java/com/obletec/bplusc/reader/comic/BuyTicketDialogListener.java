/*
 * Reacts to the two buttons of the month ticket dialog. Confirming starts the BuyMonthticket
 * screen for a result, and both choices dismiss the dialog afterwards.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.MonthTicketCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

final class BuyTicketDialogListener implements MonthTicketCallback {
    final ComicReaderController owner;
	BuyTicketDialogListener(ComicReaderController controller, NeedBuyMonthTicketDialog dialog) {
        this.owner = controller;
        this.dialog = dialog;
    }
	private final NeedBuyMonthTicketDialog dialog;

	@Override
	public final void onBuyConfirmed() {
        Intent i = new Intent(owner.context, BuyMonthticket.class);
        i.putExtra("CONTENT_ID_TAG", owner.chapter.getContentId());
        i.putExtra("TICKETCODE", owner.ticketCode);
        i.putExtra("PRICEDESC", owner.priceDesc);
        // The result comes back to owner.activity under request code 527, after the screen has
        // received the content id, ticket code and price text put above.
        owner.activity.startActivityForResult(i, 527);
        dialog.dismiss();
    }

    @Override
    public final void onBuyCancelled() {
        dialog.dismiss();
    }
}
