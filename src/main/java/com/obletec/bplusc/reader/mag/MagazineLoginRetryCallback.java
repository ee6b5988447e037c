/*
 * Login callback that resumes a reader action once login succeeds, picked by request code: 2
 * reloads the page, and 8 retries the purchase. Codes 4 and 15 start a further login with the
 * reader's bookmarkRetryCallback or addToShelfRetryCallback.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginManager;

final class MagazineLoginRetryCallback implements LoginCallback {
   MagazineLoginRetryCallback(MagazineReader reader, int code) {
       this.reader = reader;
       requestCode = code;
   }

   @Override
   public final void resendRequest(boolean success) {
       if (success) {
           if (requestCode == 2) {
               reader.reloadPage();
           } else if (requestCode == 4) {
               LoginManager.loginForResult(reader.context, reader.bookmarkRetryCallback);
           } else if (requestCode == 8) {
               reader.retryPurchase();
           } else if (requestCode == 15) {
               LoginManager.loginForResult(reader.context, reader.addToShelfRetryCallback);
           }
       } else if (requestCode == 2) {
           reader.handleCancel();
       }
   }

   final MagazineReader reader;
   private final int requestCode;
}
