/*
 * Closes the plugin-finished dialog when its cancel button is pressed and does nothing else; the
 * confirm listener for the same dialog is the one that switches the voice.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

final class PluginDialogCancelClickListener implements View.OnClickListener {
	final SettingMorePluginUnzipReceiver receiver;
	private final PluginFinishReaderDialog dialog;

	PluginDialogCancelClickListener(SettingMorePluginUnzipReceiver receiver, PluginFinishReaderDialog dialog) {
		this.receiver = receiver;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
