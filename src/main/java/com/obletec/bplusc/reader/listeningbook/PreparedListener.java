/*
 * When MediaPlayer reports it is prepared, marks the wrapper prepared and posts message 2,
 * replacing any pending one, so PlayerHandler starts playback and applies the saved seek position.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{
	PreparedListener(MediaPlayerWrapper owner_)
	{
		owner = owner_;
	}
	
	final MediaPlayerWrapper owner;

	@Override
    public final void onPrepared(MediaPlayer mp)
    {	
		owner.prepared = true;
		
		if (null != owner.listenerHandler)
        {
			owner.listenerHandler.removeMessages(2);
			owner.listenerHandler.sendMessage(owner.listenerHandler.obtainMessage(2));
		}     	
    }
}
