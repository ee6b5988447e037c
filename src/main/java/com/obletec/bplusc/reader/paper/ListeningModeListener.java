/*
 * Stops text-to-speech when focus changes while the reader is speaking.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.listeningbook.FocusObserver;

final class ListeningModeListener implements FocusObserver
{
    final MnPaperReader reader;

    ListeningModeListener(MnPaperReader reader)
    {
    	this.reader = reader;
    }
    
	@Override
	public void onFocusChanged()
	{
		if (reader.speaking)
		{
			reader.stopTtsOnFocusLoss();
			// Marks the stop so that a later reconnection does not restart speech.
			reader.ttsInterrupted = true;
		}
	}
}
