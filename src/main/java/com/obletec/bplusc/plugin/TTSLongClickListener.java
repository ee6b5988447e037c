/*
 * Handles long presses on TTS plugin rows by opening DeletePluginDialogFragment for the plugin in
 * the row's tag. Usable or updatable plugins get type 2 and partial or ready-to-install downloads
 * get type 1. The pressed row is saved in currentItem before the dialog opens. Rows that are still
 * downloading or waiting open nothing.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

final class TTSLongClickListener implements View.OnLongClickListener{
	final TTSManagement ttsManagement;
	TTSLongClickListener(TTSManagement management) {
		ttsManagement = management;
    }
	@Override
	public final boolean onLongClick(View view) {
		PluginInfoData font = (PluginInfoData) view.getTag();
		if (font == null) {
			// Returning false leaves the event unconsumed, so a row without plugin data can still
			// get a normal click.
			return false;
		}
		switch (font.status) {
		case CAN_USE:
		case CAN_UPDATE:
		case USING:
			// currentItem is set before the dialog is shown, so the dialog can act on this row.
			ttsManagement.currentItem = (RelativeLayout) view;
			DeletePluginDialogFragment newFragment = new DeletePluginDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			newFragment.setArguments(bundle);
			newFragment.show(ttsManagement.getSupportFragmentManager(), "dialog");
			return true;
			
		case INSTALLING:
		case PAUSE:
		case CAN_INSTALL:
			ttsManagement.currentItem = (RelativeLayout) view;
			DeletePluginDialogFragment deleteFileFragment = new DeletePluginDialogFragment();
			Bundle deleteFileArgs = new Bundle();
			deleteFileArgs.putInt("type", 1);
			deleteFileFragment.setArguments(deleteFileArgs);
			deleteFileFragment.show(ttsManagement.getSupportFragmentManager(), "dialog");
			return true;
			
		case CAN_DOWNLOAD:
		case DOWNLOADING:
		case WAITING:
			// No dialog opens for these states, but the return below still consumes the long
			// press, so no click follows.
			break;
		}
		return true;
	}
}
