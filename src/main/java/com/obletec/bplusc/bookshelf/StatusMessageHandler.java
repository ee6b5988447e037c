/*
 * Handler for authentication status messages. Code 1 marks any loading fragment cancelled and
 * reports authentication success to the owner, code 3 reports login failure, and other codes are
 * ignored.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class StatusMessageHandler extends Handler
{

    StatusMessageHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {   
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 1 :
                {
                	// The loading state is ended before success handling runs.
                	if (owner.loadingFragment != null)
                	{
                		owner.loadingFragment.setCancelled(true);
                	}
                	owner.onAuthenticateSuccess();
                }
                break;
            case 3 :
                {
                    owner.onLoginFailed();
                }
                break;
        }
    }

    private final LocalLoginUtil owner;
    
}
