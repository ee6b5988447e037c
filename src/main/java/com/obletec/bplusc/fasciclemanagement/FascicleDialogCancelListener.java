/*
 * Handles the cancel button of the file-lost dialog built in FascicleListView.showFileLostDialog
 * by dismissing that dialog, leaving the chapter and its download state untouched.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class FascicleDialogCancelListener implements View.OnClickListener
{
    final FascicleListView fascicleView;
    
    private final CustomAlertDialog dialog;
    
    FascicleDialogCancelListener(FascicleListView view, CustomAlertDialog alertDialog)
    {
        fascicleView = view;
        dialog = alertDialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }

}
