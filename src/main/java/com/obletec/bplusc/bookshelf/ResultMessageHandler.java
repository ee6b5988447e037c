/*
 * Handler that passes every message to the static LocalLoginUtil.handlePersonalData, but only
 * while the owner's personalDataHandler is set. Exceptions from that call are printed and
 * swallowed so they do not escape handleMessage.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class ResultMessageHandler extends Handler
{

	ResultMessageHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }
	
    @Override
    public void handleMessage(Message msg)
    {
        if (owner.personalDataHandler != null)
        {
            try
            {
            	LocalLoginUtil.handlePersonalData(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }

    private final LocalLoginUtil owner;
    
}
