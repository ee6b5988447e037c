/*
 * Receives the events posted by the listener classes and acts on them for PlayerManager: 0 means
 * an error, 1 playback completion, 2 prepared.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

final class PlayerHandler extends Handler
{
    PlayerHandler(PlayerManager owner_)
    {
    	owner = owner_;
    }
    
    final PlayerManager owner;

    @Override
    public final void handleMessage(Message msg)
    {	
    	switch (msg.what)
    	{
    	// Clearing prepared turns most PlayerManager calls into no-ops before the exception
    	// broadcast.
    	case 0:
    		owner.reset();
    		owner.sendBroadcastAction("com.taltato.prein.listeningbook.EXCEPTION");	
    		break;
    		
    	case 1:
			if (null == owner.context)
			{
				return;		
			}
			TelephonyManager telephonyManager = (TelephonyManager) owner.context.
													getSystemService(Context.TELEPHONY_SERVICE);

			// Pauses when a phone call is ringing or active.
			if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			{
				owner.pause();
			}			
			// With the listening activity open, saves a system bookmark and tells it; otherwise
			// notifies the service-side receiver.
			if(ListeningBookActivity.getInstance() != null)
			{     
				ListeningChapterManager.getInstance().addSystemBookmark(false);
				owner.sendBroadcastAction("com.taltato.prein.listeningbook.palyedcomplete");				
			}
			else
			{			   
				owner.sendBroadcastAction("com.taltato.prein.listeningbook.servicepalyedcomplete");
			}			
			break;
			
    	case 2:
    		if(owner.player != null && owner.player.isPrepared())
    		{
    			owner.start();
    			// Resumes from the position given to open, skipped for 0 and for positions past
    			// the end.
    			if(owner.seekPosition > 0 && owner.seekPosition <= owner.player.getDuration())
    			{
    				owner.player.seekTo(owner.seekPosition);
    			}
    		}
    		Intent intent = new Intent("action_update_playinfo_b+ccom.andreader.prein");
    		owner.context.sendBroadcast (intent);
			break;
    	} 
    }
}
