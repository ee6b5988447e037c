/*
 * On the dialog's confirm button, dismisses the dialog and passes the plugin id to a reader's
 * selectVoice, trying the book reader first and the local book reader second.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.reader.localbook.LocalBookReader;

final class PluginDialogConfirmClickListener implements View.OnClickListener {
	final SettingMorePluginUnzipReceiver receiver;
	private final PluginFinishReaderDialog dialog;
	private final String pluginId;

	PluginDialogConfirmClickListener(SettingMorePluginUnzipReceiver receiver, PluginFinishReaderDialog dialog, String pluginId) {
		this.receiver = receiver;
		this.dialog = dialog;
		this.pluginId = pluginId;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		// At most one reader gets the id. The local reader is asked only when the book reader
		// instance is null or already has TTS enabled, and if both are unusable only the dismiss
		// happens.
		if (BookReader.getInstance() != null && !BookReader.getInstance().getTtsEnabled()) {
			BookReader.getInstance().selectVoice(this.pluginId);
		} else if (LocalBookReader.getInstance() != null && !LocalBookReader.getInstance().getTtsEnabled()) {
			LocalBookReader.getInstance().selectVoice(this.pluginId);
		}

	}
}
