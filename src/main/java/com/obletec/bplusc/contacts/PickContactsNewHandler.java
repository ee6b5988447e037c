/*
 * Ignores the message code: each message from PickContactsNew.run rebuilds the list, then hides
 * the loading dialog so onResume can show it again.
 */
package com.obletec.bplusc.contacts;

import android.os.Handler;
import android.os.Message;

final class PickContactsNewHandler extends Handler {
  final PickContactsNew owner;

  PickContactsNewHandler(PickContactsNew owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);

    owner.initSlidingView();

    if (null != owner.loadingDialog && owner.loadingDialog.isShowing()) {
      owner.loadingDialog.hide();
    }
  }
}
