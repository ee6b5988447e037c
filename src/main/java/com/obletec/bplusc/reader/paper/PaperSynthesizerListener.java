/*
 * Receives speech-synthesis callbacks for the paper reader and drives continuous reading. On a
 * clean finish it takes the next text block and speaks it. On an error it falls back to local
 * voice, retries online, shows a loading dialog and delegates to the reader's error handler, or
 * reinitialises the speech engine. Progress callbacks update the TTS panel and record which text
 * block is being read. All state is held in the shared reader's fields.
 */
package com.obletec.bplusc.reader.paper;

import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class PaperSynthesizerListener implements SynthesizerListener {
	final MnPaperReader reader;
	
	PaperSynthesizerListener(MnPaperReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public final void onCompleted(SpeechError error) {
		// Setting -1 makes the next progress callback see a changed index and record it again.
		reader.ttsIndex = -1;
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), entered");
		reader.ttsMoreView.setPlaying(false, false);
		// Speaking was switched off, so nothing chains on to the next block.
		if (!reader.speaking) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), stoped");
			return;
		}
		if (error == null) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), nextPage");
			// The retry counter resets after a clean finish. The next text is taken before
			// appendNextBlock runs, and only then spoken.
			reader.retryCount = 0;
			String next = MnPaperReader.takeNextText(reader);
			reader.appendNextBlock();
			reader.speakText(next);
			return;
		}
		if (reader.onlineVoice) {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), onlineVoice, error=" + error.getErrorCode() +  ", " + error.getErrorDescription());
			// These listed codes are logged with the book name. Local voice takes over if its
			// resources are present; otherwise reading stops only when offline, and when online it
			// falls through to the dialog below.
			switch (error.getErrorCode()) {
				case 10204:
				case 10202:
				case 20001:
				case 10114:
				case 10205:
				case 10108:
				case 20002:
				{
					StringBuilder sb = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX));
					sb.append(AppConstants.EVENT_BASE + 3);
					String eventId = sb.toString();
					StringBuilder str = new StringBuilder();
					str.append("network hint, MnpaperReader,use local reader!");
					str.append(" bookName = ");
					str.append(reader.bookName);
					str.append(" returnCode = ");
					str.append(error.getErrorCode());
					String text = str.toString();
					TrackLogger.getInstance().logText(eventId, text);
					if (PluginManager.isTtsResourceAvailable()) {
						Toast.makeText(reader, R.string.tts_turn_to_local_text, Toast.LENGTH_SHORT).show();
						MnPaperReader.switchToLocalVoice(reader, false);
						return;
					} else if (!NetState.getInstance().isConnected()) {
						Toast.makeText(reader, R.string.network_error_hint,	Toast.LENGTH_SHORT).show();
						reader.stopTtsOnFocusLoss();
					}
					break;
				}
				default:
					// Among the other codes, only 10503 with a live connection triggers an online
					// retry; every other code falls through to the dialog below.
					if (NetState.getInstance().isConnected() && error.getErrorCode() == 10503) {
						MnPaperReader.retryOnlineVoice(reader, true);
						return;
					}
			}
			
			// While online, a loading dialog is shown as the reader handles the error code.
			try {
				reader.overlayPopup = new LoadingDialog(MnPaperReader.instance);
				if (NetState.getInstance().isConnected()) {
					reader.overlayPopup.show();
					MnPaperReader.handleTtsError(reader, error.getErrorCode());
				} else {
					reader.overlayPopup.dismiss();
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} else {
			Logger.debug("TTSPlayer", "BookReader.mSynListener.onEnd(), localVoice, error=" + error.getErrorCode() +  ", " + error.getErrorDescription());
			// Local-engine code 11202 makes the reader reinitialise the speech utility instead of
			// calling the generic error handler.
			if (error != null && error.getErrorCode() == 11202) {
				reader.initSpeechUtility();
			} else {
				MnPaperReader.handleTtsError(reader, error.getErrorCode());
			}
		}
	}

	@Override
	public final void onSpeakBegin() {
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayBegin(), entered");
		// The voice-change tip shows only off Wi-Fi, only for online voice, and once per change,
		// because the flag is cleared here.
		if (reader.toolsBar != null && !"WIFI".equals(NetState.getNetworkGeneration())) {
			if (reader.onlineVoice && reader.voiceChanged) {
				reader.voiceChanged = false;
				reader.toolsBar.showTtsTip();
			}
		}
	}

	@Override
	public final void onSpeakPaused() {
		Logger.debug("TTSPlayer", "BookReader.mSynListener.onPlayPaused(), entered");
	}

	@Override
	public final void onSpeakProgress(int percent, int beginPos, int endPos) {
		if (reader.ttsMoreView != null) {
			int speed = reader.voiceSpeed;
			reader.ttsMoreView.setSpeed(percent);
		}
		try {
			if (reader.ttsMoreView != null) {
				// Progress and the playing state are shown only after ttsStarted is set.
				if (reader.ttsStarted) {
					MnPaperReader.updateTtsProgress(reader);
					reader.ttsMoreView.setPlaying(true, reader.ttsStarted);
				}	
			}
			if (reader.ttsTexts != null) {
				int index = reader.ttsPosition;
				// Stores the current block index when it has changed or the toolbar flag is set,
				// then clears that flag.
				if (reader.ttsIndex != index || reader.showToolbar) {
					reader.ttsIndex = index;
					if (reader.showToolbar) {
						reader.showToolbar = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onSpeakResumed() {
		reader.ttsMoreView.setPlaying(true, false);
	}

	@Override
	public final void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	}
	
	@Override
	public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}
}
