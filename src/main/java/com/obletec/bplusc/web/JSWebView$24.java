package com.obletec.bplusc.web;

import android.view.View;

class JSWebView$24
  implements View.OnClickListener
{
  final JSWebView this$0;

  JSWebView$24(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void onClick(View paramView)
  {
    // Sends the unbind-pay request. This handler closes no dialog.
    this.this$0.sendUnBindPayRequest();
  }
}
