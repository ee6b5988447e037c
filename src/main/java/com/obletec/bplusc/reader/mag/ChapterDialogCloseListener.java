/*
 * Click handler that cancels the reader's pending work through handleCancel and then dismisses its
 * chapter dialog, in that order.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

final class ChapterDialogCloseListener implements View.OnClickListener {
   ChapterDialogCloseListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.handleCancel();
       reader.chapterDialog.dismiss();
   }

   final MagazineReader reader;
}
