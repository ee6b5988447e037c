package com.obletec.bplusc.web;

import android.view.View;
import android.widget.CheckBox;

class JSWebView$14
  implements View.OnClickListener
{
  final JSWebView this$0;
  private final CheckBox val$box;

  JSWebView$14(JSWebView paramJSWebView, CheckBox paramCheckBox)
  {
    this.this$0 = paramJSWebView;
    this.val$box = paramCheckBox;
  }

  @Override
  public void onClick(View paramView)
  {
    // Toggles the box, so a click on the row acts like a click on the checkbox.
    if (this.val$box.isChecked())
    {
      this.val$box.setChecked(false);
      return;
    }
    this.val$box.setChecked(true);
  }
}
