package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

class JSWebView$3 extends Handler
{
  final JSWebView this$0;

  JSWebView$3(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Codes are Actions ordinals, so reordering that enum changes their meaning. Other codes are
    // ignored.
    if (paramMessage.what == BPlusCWebView$Actions.goBack.ordinal())
      this.this$0.goBackHistory();
    else if (paramMessage.what == BPlusCWebView$Actions.viewRefresh.ordinal())
      this.this$0.refreshView();
  }
}
