/*
 * Handles the cancel button of the first-read TTS prompt. It still opens the TTS menu, tells the
 * reader the prompt closed, then dismisses the dialog, which runs its dismiss listener.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class PaperTtsCancelListener implements View.OnClickListener {
    final PaperButtonHandler owner;
    private final CustomAlertDialog dialog;

    PaperTtsCancelListener(PaperButtonHandler owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.reader.showTtsMenu();
        owner.reader.onTtsPromptClosed();
        dialog.dismiss();
    }
}
