/*
 * Handler that turns message codes into actions on the activity: 0 shows delayedView, 1 toggles
 * the soft keyboard, and 2 hides the keyboard from the search field's window. Other codes do
 * nothing. Messages are ignored once the activity's instance field is null, and any exception from
 * these calls is printed and logged instead of propagating.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.util.Logger;

final class SearchHandler extends Handler
{
    final WebSearchActivity activity;
    
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, so
     * messages are handled on that thread.
     */
    SearchHandler(final WebSearchActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (this.activity.instance != null) {
            try {
                switch (message.what) {
                    case 0: {
                        this.activity.delayedView.setVisibility(View.VISIBLE);
                        break;
                    }
                    // toggleSoftInput shows the keyboard if it is hidden and hides it if it is
                    // shown.
                    case 1: {
                        ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                    }
                    case 2: {
                        ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchEdit.getWindowToken(), 0);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Logger.error("websearchactivity", "InputMethodManager fail");
            }
        }
    }
}
