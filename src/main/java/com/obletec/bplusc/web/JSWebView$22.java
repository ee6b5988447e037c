package com.obletec.bplusc.web;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

import java.util.HashMap;

class JSWebView$22
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CustomAlertDialog val$builder;
  private final HashMap val$params;

  JSWebView$22(JSWebView paramJSWebView, CustomAlertDialog paramCustomAlertDialog, HashMap paramHashMap)
  {
    this.this$0 = paramJSWebView;
    this.val$builder = paramCustomAlertDialog;
    this.val$params = paramHashMap;
  }

  @Override
  public void onClick(View paramView)
  {
    this.val$builder.dismiss();
    // The dialog is dismissed first. A missing or empty confirmAction leaves the page unchanged.
    // Otherwise the value is loaded as a URL in this view.
    if ((this.val$params.get("confirmAction") != null) && (((String)this.val$params.get("confirmAction")).length() > 0))
    {
      String str = (String)this.val$params.get("confirmAction");
      this.this$0.loadUrl(str);
    }
  }
}
