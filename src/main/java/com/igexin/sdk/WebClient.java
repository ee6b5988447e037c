/*
 * WebView client whose override check returns false, so every link loads inside the same WebView.
 */
package com.igexin.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClient extends WebViewClient
{
  final SdkActivity activity;

  WebClient(SdkActivity activity)
  {
    this.activity = activity;
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    return false;
  }
}
