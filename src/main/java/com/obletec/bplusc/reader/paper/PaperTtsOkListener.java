/*
 * Handles the confirm button of the first-read TTS prompt. It calls readMnFontPackage with false
 * and refreshes the bottom bar, then tells the reader the prompt closed. Last, it dismisses the
 * dialog, which fires its dismiss listener.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class PaperTtsOkListener implements View.OnClickListener {
    final PaperButtonHandler owner;
    private final CustomAlertDialog dialog;

    PaperTtsOkListener(PaperButtonHandler owner, CustomAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.reader.readMnFontPackage(false);
        owner.reader.toolsBar.refreshBottomBar();
        owner.reader.onTtsPromptClosed();
        dialog.dismiss();
    }
}
