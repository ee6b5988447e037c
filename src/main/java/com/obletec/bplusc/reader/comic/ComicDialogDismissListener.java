/*
 * Click listener that closes the CustomAlertDialog it was built with; the dialog reference is
 * final, so each dialog needs its own listener instance.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ComicDialogDismissListener implements View.OnClickListener
{
    private final CustomAlertDialog dialog;

    final ComicReaderController controller;

    ComicDialogDismissListener(ComicReaderController controller, CustomAlertDialog dialog){
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){
        this.dialog.dismiss();
    }
}
