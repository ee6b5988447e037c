/*
 * Receives the login outcome for a video request. After a successful login it shows a tip and
 * replays the last video selection; after a failure it shows a network error hint.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;

/**
 * 登录结果回调，登录成功后重新发送请求
 */
final class LoginRetryCallback implements LoginCallback
{
    final VideoUrlHandler handler;
    
    LoginRetryCallback(VideoUrlHandler handler)
    {
    	this.handler = handler;
    }
    
    @Override
    public void resendRequest(boolean isSuccess)
    {
        if (isSuccess)
        {
        	handler.reader.showTipPopup();
            // The selection is replayed only when the reader still holds saved video parameters.
            if (handler.reader.videoParams != null)
            {
            	handler.reader.onVideoSelected(handler.reader.videoParams);
            }
        }
        else
        {
            // The hint appears only when a password is stored.
            if (!LoginModel.getInstance().isPasswordEmpty())
            {
                Toast.makeText(handler.reader.appContext, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
