package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$18
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CustomAlertDialog val$dialog;

  JSWebView$18(JSWebView paramJSWebView, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Cancel button: closes the dialog and does nothing else.
    this.val$dialog.dismiss();
  }
}
