/*
 * Sets both of a CloudSyncDialog's option labels back to black whenever any message arrives;
 * msg.what is ignored, and the labels must already be bound by the dialog's onCreate.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

final class CloudSyncDialogHandler extends Handler {

  final CloudSyncDialog dialog;

  CloudSyncDialogHandler(CloudSyncDialog cloudSyncDialog) {
    dialog = cloudSyncDialog;
  }

  @Override
  public final void handleMessage(Message msg) {
    dialog.backupText.setTextColor(ResourceHelper.getColor(R.color.black));
    dialog.syncText.setTextColor(ResourceHelper.getColor(R.color.black));
  }
}
