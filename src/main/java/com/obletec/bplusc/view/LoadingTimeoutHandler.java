/*
 * Raises the owner's retryCount once per 900 ms message and dismisses the owner at 60, about 54
 * seconds after the first message, with no other notice.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;

final class LoadingTimeoutHandler extends Handler {
	final LoadingDialog owner;
	
	LoadingTimeoutHandler(LoadingDialog owner){
		this.owner = owner;
	}
	
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (owner.retryCount >= 60)
        {
            owner.dismiss();
        }
        else
        {
            owner.retryCount++;
            sendEmptyMessageDelayed(0, 900L);
        }
    }
}
