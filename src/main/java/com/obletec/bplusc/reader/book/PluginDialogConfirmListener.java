/*
 * Confirm listener for the plugin dialog that BookReaderReceiver builds. It dismisses the dialog
 * and then, when BookReader.instance exists and the reader has a chapter id and a ready page,
 * stores the saved voice speed in brightnessLevel and selects the plugin's voice by its id.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;
import com.obletec.bplusc.preferences.AppPreferences;

final class PluginDialogConfirmListener implements View.OnClickListener
{
    final BookReaderReceiver receiver;
    private final String          pluginId;
    private final PluginFinishReaderDialog dialog;

    PluginDialogConfirmListener(BookReaderReceiver bookReaderReceiver, PluginFinishReaderDialog pluginFinishReaderDialog, String id)
    {
        this.receiver = bookReaderReceiver;
        this.dialog = pluginFinishReaderDialog;
        this.pluginId = id;
    }

    @Override
	public final void onClick(View view)
    {
        if (this.dialog != null)
        {
            this.dialog.dismiss();
        }
        // If any of these conditions fails, the click only dismisses the dialog.
        if (BookReader.instance != null && BookReader.instance instanceof BookReader && this.receiver.reader.chapterId != null && this.receiver.reader.pageReady)
        {
        	this.receiver.reader.brightnessLevel = AppPreferences.getVoiceSpeed();
            this.receiver.reader.selectVoice(this.pluginId);
        }
    }
}
