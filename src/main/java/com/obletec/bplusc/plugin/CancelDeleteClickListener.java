/*
 * Handles the cancel button of the plugin delete confirmation: a click dismisses the
 * CustomAlertDialog and, unlike the confirm button, never calls onPluginAction.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class CancelDeleteClickListener implements View.OnClickListener {
    final DeletePluginDialogFragment fragment;
    private final CustomAlertDialog dialog;

    CancelDeleteClickListener(DeletePluginDialogFragment fragment, CustomAlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        this.fragment.getActivity();
    }
}
