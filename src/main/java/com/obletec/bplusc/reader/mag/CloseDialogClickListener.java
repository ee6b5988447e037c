/*
 * Click handler that cancels the reader's pending work through handleCancel and then dismisses its
 * network error dialog.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {
   CloseDialogClickListener(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void onClick(View v) {
       reader.handleCancel();
       reader.networkErrorDialog.dismiss();
   }

   final MagazineReader reader;
}
