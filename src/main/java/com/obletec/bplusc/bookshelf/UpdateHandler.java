package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.taltato.prein.R;

final class UpdateHandler extends Handler {
   final LocalFileActivity activity;

   UpdateHandler(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void handleMessage(Message message) {
      // Messages are ignored once the activity clears updateHandler.
      if(this.activity.updateHandler != null) {
         switch(message.what) {
         case 1:
         case 2:
            this.activity.updateImportButtons();
            this.activity.folderDialog.dismiss();
            return;
         case 3:
            // Message 3 follows import-all: only remove-all stays shown (8 is GONE, 0 is VISIBLE).
            this.activity.importAllButton.setVisibility(8);
            this.activity.removeAllButton.setVisibility(0);
            this.activity.removeAllButton.setTextColor(this.activity.getResources().getColor(R.color.blue));
            this.activity.fileAdapter.notifyDataSetChanged();
            this.activity.folderDialog.dismiss();
            return;
         case 4:
            // Message 4 follows remove-all: only import-all stays shown.
            this.activity.removeAllButton.setVisibility(8);
            this.activity.importAllButton.setVisibility(0);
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
