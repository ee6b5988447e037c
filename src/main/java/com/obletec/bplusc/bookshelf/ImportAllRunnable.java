/*
 * Runnable that imports every listed file through LocalFileActivity.importAll, then posts message
 * 3 if the activity's handler still exists, so UpdateHandler swaps the bulk buttons.
 */
package com.obletec.bplusc.bookshelf;

final class ImportAllRunnable implements Runnable {
   final LocalFileActivity activity;

   ImportAllRunnable(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      LocalFileActivity.importAll(this.activity);
      if(this.activity.updateHandler != null) {
         this.activity.updateHandler.sendEmptyMessage(3);
      }

   }
}
