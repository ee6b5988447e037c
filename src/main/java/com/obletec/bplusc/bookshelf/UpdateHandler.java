/*
 * Handler that applies LocalFileActivity UI changes after bulk work, and every handled message
 * ends by dismissing folderDialog. Messages 1 and 2 refresh the import buttons. Messages 3 and 4
 * arrive after import-all and remove-all, swap which bulk button is visible, and redraw the list.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.taltato.prein.R;

final class UpdateHandler extends Handler {
   final LocalFileActivity activity;

   UpdateHandler(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void handleMessage(Message message) {
      // All messages are dropped once the activity's updateHandler is cleared, so no views are
      // touched after that point.
      if(this.activity.updateHandler != null) {
         switch(message.what) {
         case 1:
         case 2:
            this.activity.updateImportButtons();
            this.activity.folderDialog.dismiss();
            return;
         case 3:
            // Message 3 follows import-all: only remove-all stays shown.
            this.activity.importAllButton.setVisibility(View.GONE);
            this.activity.removeAllButton.setVisibility(View.VISIBLE);
            this.activity.removeAllButton.setTextColor(this.activity.getResources().getColor(R.color.blue));
            this.activity.fileAdapter.notifyDataSetChanged();
            this.activity.folderDialog.dismiss();
            return;
         case 4:
            // Mirror of message 3 after remove-all: only import-all stays shown, in blue.
            this.activity.removeAllButton.setVisibility(View.GONE);
            this.activity.importAllButton.setVisibility(View.VISIBLE);
            this.activity.importAllButton.setTextColor(this.activity.getResources().getColor(R.color.blue));
            this.activity.fileAdapter.notifyDataSetChanged();
            this.activity.folderDialog.dismiss();
            return;
         default:
            return;
         }
      }
   }
}
