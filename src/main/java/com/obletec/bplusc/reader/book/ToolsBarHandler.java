/*
 * Any message sent to this handler dismisses the bar's TTS popup if it exists and is still
 * showing; the message contents are never read.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;

/**
 * 收到消息时，关闭仍在显示的 TtsPopup
 * 
 */
final class ToolsBarHandler extends Handler {
	final ReaderToolsBar bar;

	ToolsBarHandler(ReaderToolsBar bar) {
		this.bar = bar;
	}

	@Override
	public final void handleMessage(Message message) {
		if (this.bar.ttsPopup != null && this.bar.ttsPopup.isShowing()) {
			this.bar.ttsPopup.dismiss();
		}

	}
}
