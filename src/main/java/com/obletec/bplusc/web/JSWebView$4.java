package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginCallback;

class JSWebView$4
  implements LoginCallback
{
  final JSWebView this$0;

  JSWebView$4(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void loginFailed()
  {
  }

  @Override
  public void loginSuccess()
  {
    // Starts the stored shake intent only after login succeeds. Failure is ignored.
    if (this.this$0.shakeIntent != null)
      ((JSWebView)this.this$0).mContext.startActivity(this.this$0.shakeIntent);
  }
}
