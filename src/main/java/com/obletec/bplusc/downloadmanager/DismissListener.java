package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/**
 * dismissListener
 *
 */
final class DismissListener implements View.OnClickListener {
    final DMView dmView;
    // download main view
    private final CustomAlertDialog dialog;

    // alert dialog

    /**
     * Constructor
     *
     * @param view
     *            download main view
     * @param dialog
     *            alert dialog
     */
    DismissListener(DMView view, final CustomAlertDialog dialog) {
        this.dmView = view;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(final View v) {
        // Closes the dialog and takes no other action, leaving any task as it was.
        dialog.dismiss();
    }
}
