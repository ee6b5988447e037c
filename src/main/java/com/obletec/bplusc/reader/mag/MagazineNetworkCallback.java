/*
 * Login callback for network retries. On success it refreshes the chapter list. On failure it may
 * record a bad-network statistic and then cancels the reader.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.StatisticsHelper;

final class MagazineNetworkCallback implements LoginCallback {
   MagazineNetworkCallback(MagazineReader reader) {
       this.reader = reader;
   }

   @Override
   public final void resendRequest(boolean success) {
       if (success) {
           // With no content view there is nothing to refresh, so a successful retry does nothing.
           if (reader.contentView != null) {
               reader.refreshChapterList();
           }
           return;
       }
       if (reader.trackBadNetwork) {
           StatisticsHelper.onEventWithValue(reader.context, "successRate_magazine_online", "bad_network");
       }
       reader.handleCancel();
   }

   final MagazineReader reader;
}
