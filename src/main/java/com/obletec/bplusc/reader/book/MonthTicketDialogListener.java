/*
 * Handles the two buttons of a NeedBuyMonthTicketDialog: cancel only dismisses it, while confirm
 * starts BuyMonthticket for a result and then dismisses it.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;

import com.obletec.bplusc.reader.BuyMonthticket;
import com.obletec.bplusc.reader.MonthTicketCallback;
import com.obletec.bplusc.reader.NeedBuyMonthTicketDialog;

final class MonthTicketDialogListener implements MonthTicketCallback {
    private final NeedBuyMonthTicketDialog monthTicketDialog;
    final BookReader reader;

    MonthTicketDialogListener(BookReader bookreader, NeedBuyMonthTicketDialog needbuymonthticketdialog) {
        super();
        reader = bookreader;
        monthTicketDialog = needbuymonthticketdialog;
    }

    @Override
    public final void onBuyCancelled() {
        monthTicketDialog.dismiss();
    }

    @Override
    public final void onBuyConfirmed() {
        // The result comes back to the reader activity's onActivityResult under request code 527.
        // The extras carry contentId, bookCoverUrl and bookTitle under the keys shown.
        Intent intent = new Intent(reader, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", reader.bookCoverUrl);
        intent.putExtra("PRICEDESC", reader.bookTitle);
        reader.startActivityForResult(intent, 527);
        monthTicketDialog.dismiss();
    }
}
