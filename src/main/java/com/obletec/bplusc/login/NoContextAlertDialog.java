/*
 * Shows a retry/cancel alert inside its own full-screen activity, for callers that have no
 * Activity to show a dialog from. The dialog content comes from the static customView and
 * customMessage. The button listeners report back through the static callbackHandler. The static
 * instance field means only an activity created while no other is registered builds a dialog. It
 * also lets finishActive close that activity from elsewhere.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

/**
 * 没有activity上下文时显示AlertDialog
 */
public class NoContextAlertDialog extends CMActivity {

    /**
     * Set in onCreate when empty. Cleared by finishActive, or in onDestroy when it still points to
     * the activity being destroyed.
     */
    public static NoContextAlertDialog instance = null;
    
    private static View customView = null;
    private static String customMessage = null;
    static Handler callbackHandler = null;
    
    CustomAlertDialog dialog = null;
    
    /**
     * Does nothing when no alert is registered.
     */
    public static void finishActive()
    {
    	if(instance != null)
    	{
    		instance.finish();
    		instance = null;
    	}
    }

   public final String titleViewKey = "title_view";
   public final String viewKey = "view";
   public final String positiveClickKey = "on_posi_click";
   public final String negativeClickKey = "on_nega_click";
   public final String messageKey = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("cc", "onCreate");
        
        // An activity created while another is registered shows no dialog.
        if(instance == null)
        {
            instance =this;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog = new CustomAlertDialog(this, 2);
            // If building or showing the dialog throws, the activity finishes instead of staying
            // open without a dialog.
            try
            {
                if(customView != null)
                    dialog.setContentLayout(customView);
                if(customMessage != null)
                    dialog.setMessageText(customMessage);
                dialog.setConfirmButton(R.string.button_retry, new NoContextRetryListener(this));
                dialog.setCancelButton(R.string.button_cancel, new NoContextCancelListener(this));
                // Touches outside the dialog do not close it; only the buttons or the back key
                // close it.
                dialog.setCancelable(false);
                dialog.show();
            }catch(Exception e)
            {
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The identity check stops an older activity from clearing a newer one's registration.
        if(instance == this)
            instance = null;
        super.onDestroy();
    }
    
    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        Logger.info("cc", "dispatchKeyEvent event: " + event.getAction() + 
                "#KEYCODE_BACK: " + KeyEvent.KEYCODE_BACK + 
                "#KeyCode: " + event.getKeyCode());

        // Finishes on any back-key event, down or up, and still passes the event on.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
          finish();
        return super.dispatchKeyEvent(event);
    }

}
