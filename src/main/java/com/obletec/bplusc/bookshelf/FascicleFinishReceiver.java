/*
 * Reloads the bookshelf view's data when a broadcast with action fascicle_activity_finish arrives;
 * any other action is ignored. Comparing from the literal keeps a null action from throwing.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FascicleFinishReceiver extends BroadcastReceiver {
  final BookshelfView fragment;

  FascicleFinishReceiver(BookshelfView bookshelfView) {
    fragment = bookshelfView;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if ("fascicle_activity_finish".equals(intent.getAction())) {
      fragment.refreshData();
    }
  }
}
