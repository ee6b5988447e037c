package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;

final class FirstButtonListener
  implements DialogInterface.OnClickListener
{
  final SdkActivity activity;
  final sdk.push.core.main.model.NoOpReaderCallback model;

  FirstButtonListener(SdkActivity paramSdkActivity, sdk.push.core.main.model.NoOpReaderCallback paramNoOpReaderCallback)
  {
    this.activity = paramSdkActivity;
    this.model = paramNoOpReaderCallback;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Uses the action of button 0, so a model with no buttons throws IndexOutOfBoundsException.
    // The broadcast goes out before the activity finishes.
    Intent localIntent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(0)).getActionId());
    this.activity.sendBroadcast(localIntent);
    this.activity.onActionHandled();
    this.activity.finish();
  }
}
