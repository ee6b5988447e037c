/*
 * Key listener for the activity's WebView. A Back press goes back through the page history while
 * any exists; otherwise it returns false so default Back handling runs.
 */
package com.igexin.sdk;

import android.view.KeyEvent;
import android.view.View;

final class WebKeyListener
  implements View.OnKeyListener
{
  final SdkActivity activity;

  WebKeyListener(SdkActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && (this.activity.webView.canGoBack()))
    {
      this.activity.webView.goBack();
      return true;
    }
    return false;
  }
}
