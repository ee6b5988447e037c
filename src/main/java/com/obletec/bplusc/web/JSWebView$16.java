package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

class JSWebView$16
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CheckBox val$box;
  private final CustomAlertDialog val$dialog;

  JSWebView$16(JSWebView paramJSWebView, CheckBox paramCheckBox, CustomAlertDialog paramCustomAlertDialog)
  {
    this.this$0 = paramJSWebView;
    this.val$box = paramCheckBox;
    this.val$dialog = paramCustomAlertDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    // Same as the confirm button but with no download: it only records a checked box, then closes
    // the dialog.
    if (this.val$box.isChecked())
      this.this$0.saveNotPrompt(true);
    this.val$dialog.dismiss();
  }
}
