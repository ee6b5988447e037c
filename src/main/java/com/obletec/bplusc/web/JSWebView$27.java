package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$27
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CustomAlertDialog val$dialog;

  JSWebView$27(JSWebView paramJSWebView, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Closes the dialog only. No other action is tied to this button.
    this.val$dialog.dismiss();
  }
}
