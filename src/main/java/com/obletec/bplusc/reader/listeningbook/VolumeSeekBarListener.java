/*
 * Keeps ListeningBookVoiceBar's volume in step with its seek bar. A new progress value is stored
 * and sent to the audio manager. Touches report an event and toggle autoHideEnabled: true during
 * the drag and false after it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{

	final ListeningBookVoiceBar bar;

	VolumeSeekBarListener(ListeningBookVoiceBar listeningbookvoicebar)
	{
		bar = listeningbookvoicebar;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
	{
		if (i != bar.currentVolume)
		{
			bar.voiceSeekBar.setProgress(i);
			bar.currentVolume = i;
			bar.audioManager.setStreamVolume(3, bar.currentVolume, 0);
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
		ListeningBookVoiceBar.reportEvent(bar, "list_adjustVolume", "");
		bar.autoHideEnabled = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar)
	{
		bar.autoHideEnabled = false;
	}
}
