/*
 * Shows a dimmed dialog anchored to the bottom with two choices, backup and sync, and reports the
 * chosen one to a caller-supplied Handler. onCreate inflates the layout, scales both icons from
 * the backup drawable's intrinsic size according to screen width, and sizes the window to the
 * display width. A click highlights the chosen label, sends message 2 for backup or 3 for sync,
 * then dismisses; CloudSyncDialogHandler sets both labels back to black 200 ms later. setHandler
 * must be called before any click, since onClick sends to that handler directly.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.CMTrack;

public final class CloudSyncDialog extends Dialog implements android.view.View.OnClickListener {

  /**
   * Package-visible so CloudSyncDialogHandler can reset the label colors after a click.
   */
  TextView backupText;
  TextView syncText;
  /**
   * Receives the choice messages; stays null until setHandler is called.
   */
  private Handler callback;
  private LinearLayout backupLayout;
  private LinearLayout syncLayout;
  private ImageView backupIcon;
  private ImageView syncIcon;
  private Context context;
  /**
   * Created in the constructor so onClick can schedule the label color reset on it.
   */
  private Handler dismissHandler;

  public CloudSyncDialog(Context activity) {
    super(activity);
    dismissHandler = new CloudSyncDialogHandler(this);
    this.context = activity;
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // It has to be requested before setContentView.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.bookshelf_cloud_dialog);
    backupLayout = (LinearLayout)findViewById(R.id.cloud_bak_layout);
    syncLayout = (LinearLayout)findViewById(R.id.cloud_sync_layout);
    backupIcon = (ImageView)findViewById(R.id.cloud_bak_icon);
    syncIcon = (ImageView)findViewById(R.id.cloud_sys_icon);
    backupLayout.setOnClickListener(this);
    syncLayout.setOnClickListener(this);
    // Both icons are sized from this one drawable.
    Drawable cloudDrawable = ResourceHelper.getDrawable(R.drawable.cloud_bak_icon);

    DisplayMetrics dm;
    dm = context.getResources().getDisplayMetrics();
    // 按屏幕宽度缩放云图标
    if (dm.widthPixels <= 320) {
      // The same LayoutParams object is given to both icons, so they always share one size.
      // Example: at 480 px width with a 90 px intrinsic height, the else-if branch below gives 90
      // * 2 / 3 = 60 px.
      ViewGroup.LayoutParams iconParams = backupIcon.getLayoutParams();
      iconParams.height = cloudDrawable.getIntrinsicHeight() / 2;
      iconParams.width = cloudDrawable.getIntrinsicWidth() / 2;
      backupIcon.setLayoutParams(iconParams);
      syncIcon.setLayoutParams(iconParams);
    } else if (dm.widthPixels < 720) {
      ViewGroup.LayoutParams iconParams = backupIcon.getLayoutParams();
      iconParams.height = cloudDrawable.getIntrinsicHeight() * 2 / 3;
      iconParams.width = cloudDrawable.getIntrinsicWidth() * 2 / 3;
      backupIcon.setLayoutParams(iconParams);
      syncIcon.setLayoutParams(iconParams);
    } else if (dm.widthPixels > 800) {
      ViewGroup.LayoutParams iconParams = backupIcon.getLayoutParams();
      iconParams.height = cloudDrawable.getIntrinsicHeight() * 3 / 2;
      iconParams.width = cloudDrawable.getIntrinsicWidth() * 3 / 2;
      backupIcon.setLayoutParams(iconParams);
      syncIcon.setLayoutParams(iconParams);
    } else {
      ViewGroup.LayoutParams iconParams = backupIcon.getLayoutParams();
      iconParams.height = cloudDrawable.getIntrinsicHeight();
      iconParams.width = cloudDrawable.getIntrinsicWidth();
      backupIcon.setLayoutParams(iconParams);
      syncIcon.setLayoutParams(iconParams);
    }

    backupText = (TextView)findViewById(R.id.cloud_bak);
    backupText.setTextColor(ResourceHelper.getColor(R.color.black));
    syncText = (TextView)findViewById(R.id.cloud_sync);
    syncText.setTextColor(ResourceHelper.getColor(R.color.black));
    // The window spans the full display width at 95% opacity, with the content behind it dimmed.
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    layoutParams.alpha = 0.95F;
    layoutParams.width = display.getWidth();
    getWindow().setAttributes(layoutParams);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.mystyle);
    setCanceledOnTouchOutside(true);
  }

  public final void setHandler(Handler handler) {
    callback = handler;
  }

  /**
   * An unmatched id still schedules the color reset and dismisses the dialog.
   */
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.cloud_bak_layout:
        trackEvent("bs_menu_cloudCopy", "");
        backupText.setTextColor(ResourceHelper.getColor(R.color.bookshelf_sort_txt_selected));
        callback.sendEmptyMessage(2);
        break;

      case R.id.cloud_sync_layout:
        trackEvent("bs_menu_cloudReset", "");
        syncText.setTextColor(ResourceHelper.getColor(R.color.bookshelf_sort_txt_selected));
        callback.sendEmptyMessage(3);
        break;

      default :
        break;
    }
    // The reset runs 200 ms later, so the highlighted color is cleared after dismiss rather than
    // while the dialog closes.
    dismissHandler.sendEmptyMessageDelayed(0, 200);
    dismiss();
  }

  private void trackEvent(String label, String value) {
    CMTrack.getInstance();
    CMTrack.trackEvent(context, label, value);
  }
}
