/*
 * Runnable that removes every listed file through LocalFileActivity.removeAll, then posts message
 * 4 if the activity's handler still exists, so UpdateHandler swaps the bulk buttons back.
 */
package com.obletec.bplusc.bookshelf;

final class RemoveAllRunnable implements Runnable {
   final LocalFileActivity activity;

   RemoveAllRunnable(LocalFileActivity activity) {
      this.activity = activity;
   }

   public final void run() {
      LocalFileActivity.removeAll(this.activity);
      if(this.activity.updateHandler != null) {
         this.activity.updateHandler.sendEmptyMessage(4);
      }

   }
}
