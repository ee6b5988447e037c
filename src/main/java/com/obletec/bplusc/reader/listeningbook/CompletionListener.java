/*
 * Marks the PlayerManager completed and posts message 1, which PlayerHandler handles as finished
 * playback; nothing happens until the wrapper has a listener handler.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener
{
	CompletionListener(MediaPlayerWrapper owner_)
	{
		owner = owner_;
	}
	
	final MediaPlayerWrapper owner;

	@Override
    public final void onCompletion(MediaPlayer mp)
    {
		if (null != owner.listenerHandler)
		{
			owner.owner.completed = true;
			// Dropping queued 1-messages first leaves a single pending completion.
			owner.listenerHandler.removeMessages(1);
			owner.listenerHandler.sendMessage(owner.listenerHandler.obtainMessage(1));
		}
    }
}
