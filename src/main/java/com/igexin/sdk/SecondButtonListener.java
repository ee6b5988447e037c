/*
 * Click handler for the second dialog button. It broadcasts the action id of button 1 for the
 * current task and message, marks the action handled and finishes the activity.
 */
package com.igexin.sdk;

import android.content.DialogInterface;
import android.content.Intent;

final class SecondButtonListener
  implements DialogInterface.OnClickListener
{
  final SdkActivity activity;
  final sdk.push.core.main.model.NoOpReaderCallback model;

  SecondButtonListener(SdkActivity activity, sdk.push.core.main.model.NoOpReaderCallback model)
  {
    this.activity = activity;
    this.model = model;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Requires the model to hold at least two buttons.
    Intent intent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(1)).getActionId());
    this.activity.sendBroadcast(intent);
    this.activity.onActionHandled();
    this.activity.finish();
  }
}
