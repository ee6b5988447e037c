/*
 * Shows a loading dialog with a progress bar whose maximum is 55. The dialog is sized from the
 * screen size and stays open when the user touches outside it. Building the dialog creates a
 * Handler backed by LoginProgressHandler and sends it message 0. The progress, cancelled and
 * callback fields hold state shared with that handler and with BackKeyListener, both of which
 * receive this fragment. cancelLoading clears that state, removes pending message 0 and closes the
 * dialog.
 */
package com.obletec.bplusc.login;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * 加载等待对话框
 */
public final class LoadingDialogFragment extends android.support.v4.app.DialogFragment {

    private ImageView loadingImage;
    private TextView loadingText;
    TextView welcomeText;
    ProgressBar progressBar = null;
    /**
     * Set through setCancelled and by cancelLoading.
     */
    boolean cancelled = false;
    
    /**
     * Null when the no-argument constructor was used. Cleared by cancelLoading.
     */
    Handler callback;
    int progress = 0;
    Handler timeoutHandler = null;

    /**
     * Android needs a public no-argument constructor to recreate a fragment. A recreated fragment
     * therefore has no callback.
     */
    public LoadingDialogFragment() {
    }

    public LoadingDialogFragment(Handler cb) {
        callback = cb;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        
        int screenHeight = 0;
        int screenWidth = 0;
        
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Resets progress each time the dialog is built, so a rebuilt dialog starts from zero.
        progress = 0;
        dialog.setCancelable(true);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.loading_alertdialog, null);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // The progress scale runs from 0 to 55.
        progressBar.setMax(55);
        progressBar.setProgress(0);

        dialog.setCanceledOnTouchOutside(false);
        
        LinearLayout wlanDialogLayout = 
            (LinearLayout) view.findViewById(R.id.loading_layout);
        LinearLayout wlanLoadingLayout = 
            (LinearLayout) view.findViewById(R.id.wlan_loading_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        
        // The small layout applies only when both limits hold. A 540x960 portrait screen uses the
        // small width and side margins. The same screen in landscape reports 960x540, fails the
        // width limit and uses the normal width.
        if (screenHeight <= 960 && screenWidth <= 640) {
            int width = getResources()
                    .getDimensionPixelSize(R.dimen.wlan_login_dialog_small_width);
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            wlanDialogLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(width, height));
            ((LinearLayout.LayoutParams) wlanLoadingLayout.getLayoutParams())
                    .rightMargin = 
                            getResources().getDimensionPixelSize(
                                R.dimen.alertdailog_text_padding_x);
            ((LinearLayout.LayoutParams) wlanLoadingLayout.getLayoutParams())
                    .leftMargin = 
                        getResources().getDimensionPixelSize(
                            R.dimen.alertdailog_text_padding_x);
        } else {
            // 长宽
            int width = getResources()
                    .getDimensionPixelSize(R.dimen.wlan_login_dialog_width);
            int height = getResources()
                    .getDimensionPixelSize(R.dimen.wlan_loading_dialog_height);
            wlanDialogLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(width, height));
        }
        loadingImage = (ImageView) view.findViewById(R.id.wlan_loading_imageview);
        loadingText = (TextView) view.findViewById(R.id.wlan_loading_textview);
        welcomeText = (TextView) view.findViewById(R.id.welcome_text);
        loadingImage.setImageDrawable(ResourceHelper.getDrawable(
                R.drawable.cmcc_mainmenu_mobilereader));
        loadingText.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        welcomeText.setTextColor(ResourceHelper.getColor(R.color.cmalertdialog_cancelbtn_text_color));
        progressBar.setProgressDrawable(ResourceHelper.getDrawable(R.drawable.progress_horizontal));

        // Back key presses go to BackKeyListener.
        dialog.setOnKeyListener(new BackKeyListener(this));

        timeoutHandler = new Handler(new LoginProgressHandler(this));
        // Message 0 is sent at once, so progress handling starts as soon as the dialog is built.
        timeoutHandler.sendEmptyMessage(0);

        return dialog;
    }

    /**
     * Only sets the flag; it does not remove messages or dismiss the dialog.
     */
    public final void setCancelled(boolean flag) {

        cancelled = flag;
    }

    /**
     * Works before the dialog is built, since a null timeoutHandler is skipped. The callback is
     * cleared before the dialog is dismissed.
     */
    public final void cancelLoading() {

        callback = null;
        progress = 0;
        cancelled = true;
        if(timeoutHandler != null)
            timeoutHandler.removeMessages(0);
        dismiss();
    }
    
}
