/*
 * Click handler for the first dialog button. It broadcasts the action id of button 0 for the
 * current task and message, marks the action handled and finishes the activity.
 */
package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;

final class FirstButtonListener
  implements DialogInterface.OnClickListener
{
  final SdkActivity activity;
  final sdk.push.core.main.model.NoOpReaderCallback model;

  FirstButtonListener(SdkActivity activity, sdk.push.core.main.model.NoOpReaderCallback model)
  {
    this.activity = activity;
    this.model = model;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Requires the model to hold at least one button.
    Intent intent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(0)).getActionId());
    this.activity.sendBroadcast(intent);
    this.activity.onActionHandled();
    this.activity.finish();
  }
}
