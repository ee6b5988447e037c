package com.obletec.bplusc.web;

import com.obletec.bplusc.view.Cancellable;

class JSWebView$28
  implements Cancellable
{
  final JSWebView this$0;

  JSWebView$28(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void cancel()
  {
    // Cancelling the pending work just hides the progress dialog.
    this.this$0.dismissProgressDialog();
  }
}
