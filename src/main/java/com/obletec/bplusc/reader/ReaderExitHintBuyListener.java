/*
 * Buy button handler on the exit hint. It closes the dialog and starts BuyMonthticket with the
 * content id, ticket title and subtitle as extras.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ReaderExitHintBuyListener implements View.OnClickListener {
    final ReaderExitHint hint;
    private final CustomAlertDialog dialog;

    ReaderExitHintBuyListener(ReaderExitHint readerExitHint, CustomAlertDialog customAlertDialog) {
        super();
        this.hint = readerExitHint;
        this.dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.hint.appContext, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", this.hint.contentId);
        intent.putExtra("TICKETCODE", this.hint.ticketTitle);
        intent.putExtra("PRICEDESC", this.hint.ticketSubtitle);
        // The result returns to ReaderExitHint under request code 527.
        this.hint.startActivityForResult(intent, 527);
    }
}
