package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.util.Logger;

class JSWebView$20 extends LoginCallback2
{
  final JSWebView this$0;

  JSWebView$20(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void execute()
  {
    // Same success-URL flow as the other login callbacks: a null or empty URL is skipped.
    // Otherwise mLoginB is set and a CommonWebPage is reopened or the URL loads here. The debug
    // lines only mark the branch taken.
    if ((JSWebView.mSuccessUrl != null) && (!JSWebView.mSuccessUrl.equalsIgnoreCase("")))
    {
      this.this$0.mLoginB = true;
      if ((((JSWebView)this.this$0).mContext instanceof CommonWebPage))
      {
        ((CommonWebPage)((JSWebView)this.this$0).mContext).finish();
        Intent localIntent = new Intent(LocalMainActivity.getInstance(), CommonWebPage.class);
        localIntent.putExtra("URL", JSWebView.mSuccessUrl);
        LocalMainActivity.getInstance().startActivity(localIntent);
        Logger.debug("zh.d", "[JSWebView] 11111");
      }
      else
      {
        this.this$0.loadUrl(JSWebView.mSuccessUrl);
        Logger.debug("zh.d", "[JSWebView] 22222");
      }
    }
  }
}
