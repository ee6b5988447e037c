/*
 * Login callback that resumes the action for its mode on success: 8 retries the purchase, 10
 * retries opening the chapter and 2 reloads the page. Any other mode does nothing.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;

final class MagazineRetryActionCallback implements LoginCallback {
   MagazineRetryActionCallback(MagazineReader reader, int actionMode) {
       this.reader = reader;
       mode = actionMode;
   }

   @Override
   public final void resendRequest(boolean success) {
       if (success) {
           switch (mode) {
           case 8:
               reader.retryPurchase();
               return;
           case 10:
               reader.retryOpenChapter();
               return;
           case 2:
               reader.reloadPage();
               return;
           default:
               return;
           }
       }
       // Any failed login closes the reader activity, whatever the mode.
       reader.finish();
   }

   final MagazineReader reader;
   private final int mode;
}
