/*
 * Handles MediaPlayer errors. When the media server died it replaces the PlayerManager's wrapper
 * with a fresh one, shows a toast and posts message 0 (reset plus exception broadcast), returning
 * true as handled. Other errors show a toast and post message 0 only while the listening activity
 * is not visible.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

final class ErrorListener implements MediaPlayer.OnErrorListener
{
	ErrorListener(MediaPlayerWrapper owner_)
	{
		owner = owner_;
	}
	
	final MediaPlayerWrapper owner;

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
    {	
		boolean result = false;
        
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED)
        {
        	if (owner.mediaPlayer != null)
			{
				owner.owner.player.release();
			}  
			owner.owner.player = new MediaPlayerWrapper(owner.owner, owner.owner.context); 
			
			if (owner.owner.context != null)
			{
				Toast.makeText(owner.owner.context, R.string.service_start_error_msg, Toast.LENGTH_SHORT).show();
			}
			
			if (owner.listenerHandler != null)
			{
				owner.listenerHandler.sendMessage(owner.listenerHandler.obtainMessage(0));
			}
        	result = true;
		}
        else
        {   
			if (!PlayerManager.isActivityVisible())
			{
				Logger.error("ListeningBook", "errorlistener");
			    if (null != owner.owner.context) 
			    {   	    	
				    Toast.makeText(owner.owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
			    }		    
			    if (null != owner.listenerHandler)
			    {  
					owner.listenerHandler.sendMessage(owner.listenerHandler.obtainMessage(0));
				}
			}			 
			// Returning false makes MediaPlayer go on to call its completion listener.
			result = false;
        }      
        return result;
    }
}
