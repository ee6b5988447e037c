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
        String s = String.valueOf(message.arg1);
        Logger.info("CMActivity", (new StringBuilder("mHandleResultHandler status = ")).append(s).toString());
        int i = message.what;
        
	    	if (119 == i)
	    	{
	        owner.handleResultCode(s, i);
	    	}
	    	else
	    	{
	    		owner.handleUserInfoResult(message);
	    	}
	        
        owner.presenter = null;
    }
}
