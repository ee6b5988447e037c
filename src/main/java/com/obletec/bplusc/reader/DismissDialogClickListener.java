package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * This is the listener class that dismisses the dialog shown by the
 * book chapter list.
 */
final class DismissDialogClickListener implements View.OnClickListener {
    private final CustomAlertDialog mAlertDialog;
    final BookChapterList owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     * @param alertDialog The UI dialog.
     */
    DismissDialogClickListener(BookChapterList f, CustomAlertDialog alertDialog) {
        owner = f;
        mAlertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // This only dismisses the dialog, and the owner gets no callback.
        mAlertDialog.dismiss();
    }
}
