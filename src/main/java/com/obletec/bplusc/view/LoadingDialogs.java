package com.obletec.bplusc.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows a plain progress dialog with a message, for waits that need no cancel task.
 */
public final class LoadingDialogs {

    private LoadingDialogs() {
    }

    /** Shows the dialog at once and returns it. */
    public static Dialog create(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable) {
        // A null title shows only the message. The dialog is already on screen when returned, so
        // the caller must dismiss it.
        return ProgressDialog.show(context, null, message, indeterminate, cancelable);
    }
}
