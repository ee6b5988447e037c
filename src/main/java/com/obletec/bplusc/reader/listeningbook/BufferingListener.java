/*
 * Stores each MediaPlayer buffering percentage in the shared TimeFormatUtil.formatMode field,
 * which MediaPlayerWrapper.open resets to zero.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener
{
	BufferingListener(MediaPlayerWrapper owner_)
	{
		owner = owner_;
	}
	
	final MediaPlayerWrapper owner;

	@Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent)
    {       
		TimeFormatUtil.formatMode = percent;
    }
}
