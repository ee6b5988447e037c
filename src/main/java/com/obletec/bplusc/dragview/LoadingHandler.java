/*
 * Handler that, on any message, starts the stored Intent from the activity and then finishes it.
 */
package com.obletec.bplusc.dragview;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {

    final LoadingActivity activity;
    private final Intent intent;
    
    LoadingHandler(LoadingActivity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void handleMessage(Message msg) {
        activity.startActivity(intent);
        activity.finish();
    }
}
