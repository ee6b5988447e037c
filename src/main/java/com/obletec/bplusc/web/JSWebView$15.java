package com.obletec.bplusc.web;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$15
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final Bundle val$bundle;
  private final CheckBox val$box;
  private final CustomAlertDialog val$dialog;

  JSWebView$15(JSWebView paramJSWebView, Bundle paramBundle, CheckBox paramCheckBox, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$bundle = paramBundle;
    this.val$box = paramCheckBox;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // The download starts whatever the box state is. A checked box also stores the do-not-prompt
    // choice before the dialog closes.
    DownloadContentController.getInstance(((JSWebView)this.this$0).mContext).startDownload(this.val$bundle);
    if (this.val$box.isChecked())
      this.this$0.saveNotPrompt(true);
    this.val$dialog.dismiss();
  }
}
