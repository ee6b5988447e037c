package com.obletec.bplusc.web;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback2;

class JSWebView$11 extends LoginCallback2
{
  final JSWebView this$0;

  JSWebView$11(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void execute()
  {
    // Runs once login is done and shows a short toast with the no_stealbook text.
    Toast.makeText(((JSWebView)this.this$0).mContext, ((JSWebView)this.this$0).mContext.getString(R.string.no_stealbook), 0).show();
  }
}
