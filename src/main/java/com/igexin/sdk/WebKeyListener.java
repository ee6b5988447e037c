package com.igexin.sdk;

import android.view.KeyEvent;
import android.view.View;

final class WebKeyListener
  implements View.OnKeyListener
{
  final SdkActivity activity;

  WebKeyListener(SdkActivity paramSdkActivity)
  {
    this.activity = paramSdkActivity;
  }

  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Acts only on back key-down (action 0, key 4) while history exists. Otherwise it returns
    // false so the activity handles back.
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 4) && (this.activity.webView.canGoBack()))
    {
      this.activity.webView.goBack();
      return true;
    }
    return false;
  }
}
