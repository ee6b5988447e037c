package com.igexin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import sdk.push.core.main.model.NoOpReaderCallback;
import sdk.storage.AppSettings;

/**
 * Shows a pushed popup: a web page when the push carries "url", the "popup" layout when it has an
 * image, otherwise a plain dialog with up to three buttons. A button (or back, when the push has a
 * default action) broadcasts its action id to SdkMainService, which reports it to the server.
 */
public class SdkActivity extends Activity
{
  String taskId;
  String messageId;
  String defaultAction;
  String imagePath;
  WebView webView;
  private Dialog dialog;

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Intent localIntent = getIntent();
    this.taskId = localIntent.getStringExtra("taskid");
    this.messageId = localIntent.getStringExtra("messageid");
    this.imagePath = localIntent.getStringExtra("image");
    this.defaultAction = localIntent.getStringExtra("defaultaction");
    if (this.defaultAction == null)
      this.defaultAction = AppSettings.noAction;
    String str = localIntent.getStringExtra("url");
    NoOpReaderCallback localNoOpReaderCallback = (NoOpReaderCallback)localIntent.getSerializableExtra("model");
    if (str != null)
    {
      this.webView = new WebView(this);
      this.webView.setWebViewClient(new WebClient(this));
      this.webView.setOnKeyListener(new WebKeyListener(this));
      setContentView(this.webView);
      this.webView.loadUrl(str);
    }
    else if (localNoOpReaderCallback == null)
    {
      finish();
    }
    else if (this.imagePath != null)
    {
      this.dialog = new PopupDialog(this, this, 0, localNoOpReaderCallback);
      this.dialog.setOnKeyListener(new BackKeyListener(this));
      this.dialog.show();
    }
    else
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle(localNoOpReaderCallback.getTitle()).setMessage(localNoOpReaderCallback.getContent()).setOnKeyListener(new BackKeyListener(this));
      int i = localNoOpReaderCallback.getButtons().size();
      if (i > 0)
        localBuilder.setPositiveButton(((sdk.push.core.main.model.PopupButton)localNoOpReaderCallback.getButtons().get(0)).getText(), new FirstButtonListener(this, localNoOpReaderCallback));
      if (i > 1)
        localBuilder.setNeutralButton(((sdk.push.core.main.model.PopupButton)localNoOpReaderCallback.getButtons().get(1)).getText(), new SecondButtonListener(this, localNoOpReaderCallback));
      if (i > 2)
        localBuilder.setNegativeButton(((sdk.push.core.main.model.PopupButton)localNoOpReaderCallback.getButtons().get(2)).getText(), new ThirdButtonListener(this, localNoOpReaderCallback));
      this.dialog = localBuilder.setCancelable(false).show();
    }
  }

  /**
   * The broadcast that tells SdkMainService which action was taken on this push.
   */
  Intent buildActionIntent(String paramString1, String paramString2, String paramString3)
  {
    Intent localIntent = new Intent(SdkMainService.ACTION_DO);
    localIntent.setPackage(getPackageName());
    localIntent.putExtra("taskid", paramString1);
    localIntent.putExtra("messageid", paramString2);
    localIntent.putExtra("actionid", paramString3);
    return localIntent;
  }

  /**
   * Closes the dialog, so that finishing the activity leaves no window behind.
   */
  void onActionHandled()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
      this.dialog.dismiss();
  }

  /**
   * The popup layout spans the screen's width.
   */
  void onPopupShown()
  {
    this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  Bitmap loadBitmap(String paramString)
  {
    return paramString == null ? null : BitmapFactory.decodeFile(paramString);
  }
}
