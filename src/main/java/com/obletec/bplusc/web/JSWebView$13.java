package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback2;

class JSWebView$13 extends LoginCallback2
{
  final JSWebView this$0;

  JSWebView$13(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void execute()
  {
    // Acts only on a non-empty success URL. A CommonWebPage host is closed and a new page is
    // opened from the main activity. Any other host loads the URL in this view.
    if ((JSWebView.mSuccessUrl != null) && (!JSWebView.mSuccessUrl.equalsIgnoreCase("")))
    {
      this.this$0.mLoginB = true;
      if ((((JSWebView)this.this$0).mContext instanceof CommonWebPage))
      {
        ((CommonWebPage)((JSWebView)this.this$0).mContext).finish();
        Intent localIntent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
        localIntent.putExtra("URL", JSWebView.mSuccessUrl);
        LocalMainActivity.getInstance().startActivity(localIntent);
      }
      else
      {
        this.this$0.loadUrl(JSWebView.mSuccessUrl);
      }
    }
  }
}
