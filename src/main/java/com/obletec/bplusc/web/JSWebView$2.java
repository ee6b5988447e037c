package com.obletec.bplusc.web;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.RecommendBook;

class JSWebView$2 extends LoginCallback2
{
  final JSWebView this$0;

  JSWebView$2(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void execute()
  {
    // Runs after login and opens RecommendBook with recommend_style set to 1.
    Intent localIntent = new Intent(((JSWebView)this.this$0).mContext, RecommendBook.class);
    localIntent.putExtra("recommend_style", 1);
    ((JSWebView)this.this$0).mContext.startActivity(localIntent);
  }
}
