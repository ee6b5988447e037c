/*
 * Click handler that sets the reader's speaking flag, shows the start button on the TTS
 * notification for BookReader.instance, then dismisses the loading dialog.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotification;

final class CancelDownloadClickListener implements View.OnClickListener {
	final ReaderControlHandler parent;

	CancelDownloadClickListener(ReaderControlHandler parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		parent.reader.speaking = true;
		TtsNotification.getInstance(BookReader.instance).showStartButton();
		parent.reader.loadingDialog.dismiss();
	}
}
