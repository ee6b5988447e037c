package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

class JSWebView$10 extends Handler
{
  final JSWebView this$0;

  JSWebView$10(JSWebView paramJSWebView)
  {
    this.this$0 = paramJSWebView;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    Logger.debug("JSWebView", "Jswebview:handleMessage");
    // arg1 is passed on as a string key, what as the result code, and obj as given.
    this.this$0.handleResult(String.valueOf(paramMessage.arg1), paramMessage.what, paramMessage.obj);
  }
}
