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

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    this.taskId = intent.getStringExtra("taskid");
    this.messageId = intent.getStringExtra("messageid");
    this.imagePath = intent.getStringExtra("image");
    this.defaultAction = intent.getStringExtra("defaultaction");
    // After this, defaultAction is never null.
    if (this.defaultAction == null)
      this.defaultAction = AppSettings.noAction;
    String url = intent.getStringExtra("url");
    NoOpReaderCallback popup = (NoOpReaderCallback)intent.getSerializableExtra("model");
    // A url wins: the web page is shown even when a popup model came along too.
    if (url != null)
    {
      this.webView = new WebView(this);
      this.webView.setWebViewClient(new WebClient(this));
      this.webView.setOnKeyListener(new WebKeyListener(this));
      setContentView(this.webView);
      this.webView.loadUrl(url);
    }
    else if (popup == null)
    {
      // With neither a url nor a model there is nothing to show, so the activity closes at once.
      finish();
    }
    else if (this.imagePath != null)
    {
      this.dialog = new PopupDialog(this, this, 0, popup);
      this.dialog.setOnKeyListener(new BackKeyListener(this));
      this.dialog.show();
    }
    else
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(popup.getTitle()).setMessage(popup.getContent()).setOnKeyListener(new BackKeyListener(this));
      // Buttons past the third are not shown; the first maps to positive, the second to neutral,
      // the third to negative.
      int buttonCount = popup.getButtons().size();
      if (buttonCount > 0)
        builder.setPositiveButton(((sdk.push.core.main.model.PopupButton)popup.getButtons().get(0)).getText(), new FirstButtonListener(this, popup));
      if (buttonCount > 1)
        builder.setNeutralButton(((sdk.push.core.main.model.PopupButton)popup.getButtons().get(1)).getText(), new SecondButtonListener(this, popup));
      if (buttonCount > 2)
        builder.setNegativeButton(((sdk.push.core.main.model.PopupButton)popup.getButtons().get(2)).getText(), new ThirdButtonListener(this, popup));
      // Not cancelable, so a touch outside does not close it; only a button or the back key
      // listener ends it.
      this.dialog = builder.setCancelable(false).show();
    }
  }

  /**
   * The broadcast that tells SdkMainService which action was taken on this push.
   */
  Intent buildActionIntent(String pushTaskId, String pushMessageId, String actionId)
  {
    Intent intent = new Intent(SdkMainService.ACTION_DO);
    // The package limits delivery to this app, where SdkMainService has registered for ACTION_DO.
    intent.setPackage(getPackageName());
    intent.putExtra("taskid", pushTaskId);
    intent.putExtra("messageid", pushMessageId);
    intent.putExtra("actionid", actionId);
    return intent;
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
    // Needs dialog to be assigned and shown; with a null dialog this throws NullPointerException.
    this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  Bitmap loadBitmap(String path)
  {
    // A null path gives null, and decodeFile also gives null for a file it cannot decode.
    return path == null ? null : BitmapFactory.decodeFile(path);
  }
}
