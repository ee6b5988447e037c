package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;

final class ThirdButtonListener
  implements DialogInterface.OnClickListener
{
  final SdkActivity activity;
  final sdk.push.core.main.model.NoOpReaderCallback model;

  ThirdButtonListener(SdkActivity paramSdkActivity, sdk.push.core.main.model.NoOpReaderCallback paramNoOpReaderCallback)
  {
    this.activity = paramSdkActivity;
    this.model = paramNoOpReaderCallback;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Uses the action of button 2, so the model needs at least three buttons or
    // IndexOutOfBoundsException is thrown.
    Intent localIntent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(2)).getActionId());
    this.activity.sendBroadcast(localIntent);
    this.activity.onActionHandled();
    this.activity.finish();
  }
}
