package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Too few monthly tickets: opens the ticket purchase with the ticket the server offered, and the
 * list reloads its page when the user comes back.
 */
final class BuyMonthTicketClickListener implements View.OnClickListener {
    final BookChapterList list;
    private final CustomAlertDialog dialog;

    BuyMonthTicketClickListener(BookChapterList list, CustomAlertDialog dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog is closed first so it does not stay over the list.
        dialog.dismiss();
        Intent intent = new Intent(list, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", list.mContentID);
        intent.putExtra("TICKETCODE", list.ticketNumber);
        intent.putExtra("PRICEDESC", list.ticketDesc);
        // Set before the purchase screen starts, so the list reloads its page when the user
        // returns.
        BookChapterList.requestReload(list);
        list.startActivity(intent);
    }
}
