package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class ResetPasswordHandler extends Handler
{
    final ResetPasswordMain owner;

    ResetPasswordHandler(ResetPasswordMain activity)
    {
        super();
        owner = activity;
    }

    /**
     * Hides progress and logs arg1; what 119 goes to handleResultCode, any other what goes to
     * handleUserInfoResult, and the presenter is always cleared after.
     */
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        owner.dismissProgressDialog();
        String status = String.valueOf(message.arg1);
        Logger.info("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(status).toString());
        int what = message.what;
        
	    	if (119 == what)
	    	{
	        owner.handleResultCode(status, what);
	    	}
	    	else
	    	{
	    		owner.handleUserInfoResult(message);
	    	}
	        
        owner.presenter = null;
    }
}
