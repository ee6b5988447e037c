package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import sdk.storage.AppSettings;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final SdkActivity activity;

  BackKeyListener(SdkActivity paramSdkActivity)
  {
    this.activity = paramSdkActivity;
  }

  /**
   * Key code 4 is KEYCODE_BACK. Returning true for every key consumes them all. When the default
   * action is noAction, back leaves the dialog open.
   */
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    switch (paramInt)
    {
    case 4:
      if (!this.activity.defaultAction.equals(AppSettings.noAction))
      {
        Intent localIntent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, this.activity.defaultAction);
        this.activity.sendBroadcast(localIntent);
        this.activity.onActionHandled();
        paramDialogInterface.dismiss();
        this.activity.finish();
      }
      break;
    default:
      break;
    }
    return true;
  }
}
