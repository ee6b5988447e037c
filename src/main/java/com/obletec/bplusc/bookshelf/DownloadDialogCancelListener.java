/*
 * Cancel button handler for a download dialog: a click only dismisses the dialog it was built
 * with, leaving the book and bookshelf view untouched.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class DownloadDialogCancelListener implements View.OnClickListener {
  private final CustomAlertDialog dialog;
  final BookshelfView fragment;

  DownloadDialogCancelListener(BookshelfView bookshelfView, CustomAlertDialog customAlertDialog) {
    fragment = bookshelfView;
    dialog = customAlertDialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
