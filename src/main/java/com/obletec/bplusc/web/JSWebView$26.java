package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$26
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CustomAlertDialog val$dialog;

  JSWebView$26(JSWebView paramJSWebView, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Opens the fixed store link outside this view, then closes the dialog.
    this.this$0.openExternalUrl("http://appstore.example/pams2/l/s.do?c=1427&j=l&p=72&src=YOUR_CHANNEL_ID");
    this.val$dialog.dismiss();
  }
}
