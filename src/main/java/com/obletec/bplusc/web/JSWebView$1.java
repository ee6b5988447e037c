package com.obletec.bplusc.web;

import com.obletec.bplusc.bookshelf.LoginCallback;

class JSWebView$1
  implements LoginCallback
{
  final JSWebView this$0;

  JSWebView$1(JSWebView paramJSWebView)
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
    // Only opens the stored intent after a successful login; a failed login does nothing.
    if (this.this$0.MyPaperIntent != null)
      ((JSWebView)this.this$0).mContext.startActivity(this.this$0.MyPaperIntent);
  }
}
