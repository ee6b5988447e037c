/*
 * Wraps a given content view in a two-button CustomAlertDialog whose confirm and cancel buttons
 * run optional callbacks and then dismiss it. The constructor builds and wires the dialog, and
 * setOnConfirmListener supplies the confirm callback. show() records the helper in a process-wide
 * queue before displaying the dialog.
 */
package com.obletec.bplusc.app;

import android.content.Context;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Confirm Dialog
 */
public final class ConfirmDialogHelper {

    private View contentView;
    protected Context context;
    private CustomAlertDialog shownDialog;
    /**
     * Shared by every helper in the process. Helpers whose dialog is no longer showing are dropped
     * on each show(); it is cleared when show() is called on a helper whose dialog has no window
     * or context.
     */
    public static Queue pendingDialogs = new LinkedList();
    CustomAlertDialog dialog;

    Runnable onConfirm;
    Runnable onCancel;

    public ConfirmDialogHelper(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
        dialog = new CustomAlertDialog(context, 2);
        dialog.setContentLayout(this.contentView)
                .setConfirmButton(R.string.button_confirm, new ConfirmClickListener(this))
                .setCancelButton(R.string.button_cancel, new CancelClickListener(this));
        // The same dialog is kept as shownDialog, which show() checks and displays.
        this.shownDialog = dialog;
    }

    public final CustomAlertDialog getDialog() {
        return dialog;
    }

    public final ConfirmDialogHelper setOnConfirmListener(Runnable onConfirm) {
        this.onConfirm = onConfirm;
        return this;
    }

    public final synchronized void show() {
        // A dialog with no window or context is not shown, and the whole shared queue is emptied,
        // dropping other helpers as well.
        if (shownDialog == null ||
                (shownDialog != null && (
                        shownDialog == null || shownDialog.getWindow() == null ||
                                shownDialog.getContext() == null))) {
            pendingDialogs.clear();
            return;
        }
        // Drops this helper and every helper whose dialog is not showing, so this one is re-added
        // at the tail. For example, queue [A showing, B dismissed] becomes [A, C] after C.show().
        for (Iterator i = pendingDialogs.iterator(); i.hasNext(); ) {
            Object o = i.next();
            if (o == this || (o instanceof ConfirmDialogHelper
                    && !((ConfirmDialogHelper) o).shownDialog.isShowing())) {
                i.remove();
            }
        }
        pendingDialogs.offer(this);
        int nr = 0;
        for (Iterator i = pendingDialogs.iterator(); i.hasNext(); nr++) {
            Logger.debug("s", "#"+nr+": Dialog "+i.next());
        }

        try {
            // An already visible dialog is not shown again; any exception from show is printed and
            // ignored, leaving the helper in the queue.
            if (!shownDialog.isShowing()) {
                shownDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
