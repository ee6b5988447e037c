/*
 * Shows a titleless dialog for when the month ticket is short, with a title and message that
 * callers set. The OK and cancel buttons share one listener, which is handed this dialog and so
 * can reach the callback that setPayListener stores.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * 月票不足时的提示框：确定交给回调去充值，取消交给回调放弃。
 */
public final class NeedBuyMonthTicketDialog extends Dialog {

    /**
     * Null until setPayListener runs; it is package-visible, so the shared button listener can
     * read it.
     */
    MonthTicketCallback listener;

    private final TextView titleView;

    private final TextView messageView;

    public NeedBuyMonthTicketDialog(Context context) {
        super(context, R.style.Dialog);
        // Android requires the no-title feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.need_buy_monthticket_dialog);
        titleView = (TextView) findViewById(R.id.monthticket_title);
        messageView = (TextView) findViewById(R.id.monthticket_message);
        View.OnClickListener buttonListener = new MonthticketButtonListener(this);
        findViewById(R.id.monthticket_ok).setOnClickListener(buttonListener);
        findViewById(R.id.monthticket_cancel).setOnClickListener(buttonListener);
    }

    public final void setPayListener(MonthTicketCallback listener) {
        this.listener = listener;
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
    }

    public final void setMessage(String message) {
        messageView.setText(message);
    }
}
