/*
 * Handles keys on the SDK dialog. On Back, unless the default action is the no-action marker, it
 * broadcasts that action for the current task and message, marks it handled, dismisses the dialog
 * and finishes the activity.
 */
package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import sdk.storage.AppSettings;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final SdkActivity activity;

  BackKeyListener(SdkActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      if (!this.activity.defaultAction.equals(AppSettings.noAction))
      {
        Intent intent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, this.activity.defaultAction);
        this.activity.sendBroadcast(intent);
        this.activity.onActionHandled();
        dialog.dismiss();
        this.activity.finish();
      }
      break;
    default:
      break;
    }
    // Returning true consumes every key event, so Back never cancels the dialog on its own.
    return true;
  }
}
