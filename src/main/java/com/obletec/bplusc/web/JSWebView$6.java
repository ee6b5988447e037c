package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginModel;

class JSWebView$6 extends Handler
{
  final JSWebView this$0;

  JSWebView$6(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    // Only code 202 starts auto-login. Its result goes to mWebAutoLoginResultHandler.
    switch (paramMessage.what)
    {
    case 202:
      LoginModel.getInstance(((JSWebView)this.this$0).mContext).autoLogin2(this.this$0.mWebAutoLoginResultHandler);
      break;
    default:
      break;
    }
    // A CommonWebPage host is finished for every message, not only 202.
    if ((((JSWebView)this.this$0).mContext instanceof CommonWebPage))
      ((CommonWebPage)((JSWebView)this.this$0).mContext).finish();
  }
}
