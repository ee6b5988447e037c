/*
 * Custom dialog that shows a push message. Its layout and view ids are looked up by name in the
 * host package, so the app must ship a popup layout with those ids. onCreate fills the title, text
 * and image from the model and the activity, shows up to two buttons, then tells the activity the
 * popup is shown. Clicking either button broadcasts that button's action id, marks the action
 * handled and finishes the activity.
 */
package com.igexin.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class PopupDialog extends Dialog
  implements View.OnClickListener
{
  final SdkActivity activity;
  private ImageView imageView;
  private TextView titleView;
  private TextView contentView;
  private Button leftButton;
  private Button rightButton;
  /**
   * Supplies the title, the content and the ordered button list. Indexes 0 and 1 map to the left
   * and right buttons.
   */
  private sdk.push.core.main.model.NoOpReaderCallback model;
  /**
   * Used only for the package name in resource lookups; the resources themselves come from the
   * activity.
   */
  private Context context;
  private int layoutId;
  private int titleId;
  private int textId;
  private int imageId;
  private int leftButtonId;
  private int rightButtonId;

  public PopupDialog(SdkActivity activity, Context context, int theme, sdk.push.core.main.model.NoOpReaderCallback model)
  {
    super(context, theme);
    this.activity = activity;
    this.model = model;
    this.context = context;
    // getIdentifier returns 0 for a missing name, which makes setContentView or the later view
    // lookups fail in onCreate.
    this.layoutId = activity.getResources().getIdentifier("popup", "layout", this.context.getPackageName());
    this.titleId = activity.getResources().getIdentifier("popup_title", "id", this.context.getPackageName());
    this.textId = activity.getResources().getIdentifier("popup_text", "id", this.context.getPackageName());
    this.imageId = activity.getResources().getIdentifier("popup_img", "id", this.context.getPackageName());
    this.leftButtonId = activity.getResources().getIdentifier("popup_btn_l", "id", this.context.getPackageName());
    this.rightButtonId = activity.getResources().getIdentifier("popup_btn_r", "id", this.context.getPackageName());
  }

  /**
   * Buttons are matched by reference against those bound in onCreate. With a single button, the
   * right one is hidden, so index 1 is never read.
   */
  public final void onClick(View view)
  {
    if (view == this.leftButton)
    {
      Intent intent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(0)).getActionId());
      this.activity.sendBroadcast(intent);
      this.activity.onActionHandled();
      this.activity.finish();
    }
    else if (view == this.rightButton)
    {
      Intent intent = this.activity.buildActionIntent(this.activity.taskId, this.activity.messageId, ((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(1)).getActionId());
      this.activity.sendBroadcast(intent);
      this.activity.onActionHandled();
      this.activity.finish();
    }
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Views exist only after the layout is inflated, so every findViewById must follow this call.
    setContentView(this.layoutId);
    this.titleView = ((TextView)findViewById(this.titleId));
    this.contentView = ((TextView)findViewById(this.textId));
    this.imageView = ((ImageView)findViewById(this.imageId));
    this.leftButton = ((Button)findViewById(this.leftButtonId));
    this.leftButton.setOnClickListener(this);
    this.rightButton = ((Button)findViewById(this.rightButtonId));
    this.rightButton.setOnClickListener(this);
    this.titleView.setText(this.model.getTitle());
    this.contentView.setText(this.model.getContent());
    // A null bitmap leaves the image view showing whatever the layout defines.
    Bitmap bitmap = this.activity.loadBitmap(this.activity.imagePath);
    if (bitmap != null)
      this.imageView.setImageBitmap(bitmap);
    // No buttons hides both, one hides the right, and two or more show only the
    // first two.
    int buttonCount = this.model.getButtons().size();
    if (buttonCount == 0)
    {
      this.leftButton.setVisibility(View.GONE);
      this.rightButton.setVisibility(View.GONE);
    }
    else if (buttonCount == 1)
    {
      this.rightButton.setVisibility(View.GONE);
      this.leftButton.setText(((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(0)).getText());
    }
    else if (buttonCount > 1)
    {
      this.leftButton.setText(((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(0)).getText());
      this.rightButton.setText(((sdk.push.core.main.model.PopupButton)this.model.getButtons().get(1)).getText());
    }
    // Reached only after all views are filled. An exception above means the activity is never
    // notified.
    this.activity.onPopupShown();
  }
}
