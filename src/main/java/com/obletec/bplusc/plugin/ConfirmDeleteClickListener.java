package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * Confirm button of the delete dialog.
 */
final class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeletePluginDialogFragment fragment;
    private final CustomAlertDialog dialog;

    ConfirmDeleteClickListener(DeletePluginDialogFragment fragment, CustomAlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismisses first, then passes the stored type on. The object from getActivity() must implement
        // PluginActionListener, or the cast throws ClassCastException.
        this.dialog.dismiss();
        ((PluginActionListener) this.fragment.getActivity()).onPluginAction(this.fragment.dialogType);
    }
}
