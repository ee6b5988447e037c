/*
 * Click handler whose only action is to dismiss the CustomAlertDialog passed in at construction;
 * that dialog reference is fixed for the listener's lifetime.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ReaderDialogDismissClickListener
    implements android.view.View.OnClickListener {

    private final CustomAlertDialog dialog;

    ReaderDialogDismissClickListener(CustomAlertDialog customAlertDialog)
    {
        dialog = customAlertDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
