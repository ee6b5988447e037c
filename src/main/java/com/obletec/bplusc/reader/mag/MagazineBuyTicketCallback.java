/*
 * Month-ticket dialog callback for the magazine reader. Confirming opens BuyMonthticket with the
 * current content id, ticket code and price text. Cancelling only closes the dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.MonthTicketCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

final class MagazineBuyTicketCallback implements MonthTicketCallback {
    MagazineBuyTicketCallback(
            MagazineReader reader, String ticketCode, String priceDesc, NeedBuyMonthTicketDialog dialog) {
        this.reader = reader;
        this.ticketCode = ticketCode;
        this.priceDesc = priceDesc;
        this.dialog = dialog;
    }

    @Override
    public final void onBuyConfirmed() {
        Intent intent = new Intent(reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", ticketCode);
        intent.putExtra("PRICEDESC", priceDesc);
        // The purchase result comes back to the reader under request code 527. The dialog is
        // dismissed only after the activity has been started.
        reader.startActivityForResult(intent, 527);
        dialog.dismiss();
    }

    @Override
    public final void onBuyCancelled() {
        dialog.dismiss();
    }

    final MagazineReader reader;
    private final String ticketCode;
    private final String priceDesc;
    private final NeedBuyMonthTicketDialog dialog;
}
