/*
 * Handler tied to one request key that applies replies to a BookBottomMrc. matchesRequest tests a
 * key against it, and handleMessage acts only on replies that still concern the mrc.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BottomMrcHandler extends Handler {
	private String key;
	final BookBottomMrc mrc;

	public BottomMrcHandler(BookBottomMrc mrc, String key) {
		this.mrc = mrc;
		this.key = key;
	}

	public final boolean matchesRequest(String other) {
		return (key != null) && (key.equals(other));
	}

	@Override
	public final void handleMessage(Message message) {
		// Stale replies are dropped whole. If there is no load callback, the key is null or
		// contentId no longer equals key, nothing changes, not even the loading flag.
		if ((mrc.loadCallback != null) && (key != null) && (key.equals(mrc.contentId))) {
			mrc.loading = false;
			if ((message.obj instanceof byte[])) {
				TtsVoiceInfo voiceInfo = BookMrcCache.parseBookMrc(key,
				                                                    (byte[]) message.obj,
				                                                    true);
				if (voiceInfo != null) mrc.setMrcData(voiceInfo.voiceFile,
				                                      voiceInfo.voiceName,
				                                      voiceInfo.voiceCode,
				                                      voiceInfo.voiceLanguage,
				                                      voiceInfo.voiceGender);
				else {
					// If parsing yields no voice info, the three count views are hidden rather
					// than left showing old values.
					mrc.ticketCount.setVisibility(View.INVISIBLE);
					mrc.rewardCount.setVisibility(View.INVISIBLE);
					mrc.commentCount.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
