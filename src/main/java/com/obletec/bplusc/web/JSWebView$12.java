package com.obletec.bplusc.web;

import android.view.View;

class JSWebView$12
  implements View.OnLongClickListener
{
  final JSWebView this$0;

  JSWebView$12(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public boolean onLongClick(View paramView)
  {
    // Returning false leaves the long click unconsumed, so default handling still runs.
    return false;
  }
}
