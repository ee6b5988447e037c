/*
 * Click handler that closes the CustomAlertDialog given at construction. Unlike the chapter and
 * error dialog listeners, it calls nothing on the reader.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class ReaderPopupDismissListener implements View.OnClickListener {
   ReaderPopupDismissListener(MagazineReader reader, CustomAlertDialog dialog) {
       this.reader = reader;
       this.dialog = dialog;
   }

   @Override
   public final void onClick(View button) {
       dialog.dismiss();
   }

   final MagazineReader reader;
   private final CustomAlertDialog dialog;
}
