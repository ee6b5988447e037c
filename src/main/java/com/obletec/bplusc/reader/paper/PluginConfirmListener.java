/*
 * Closes the reader plugin dialog on confirm and passes the finished plugin's id to the reader.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

import com.obletec.bplusc.plugin.PluginFinishReaderDialog;

/**
 * 图文阅读器插件下载完成弹窗的确认回调
 */
final class PluginConfirmListener implements View.OnClickListener
{
	final ReaderEventReceiver receiver;
    private final String pluginId;
    private final PluginFinishReaderDialog dialog;

    PluginConfirmListener(ReaderEventReceiver receiver, PluginFinishReaderDialog dialog, String pluginId)
    {
    	this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // instanceof is false for null, so the call happens only while a reader instance exists;
        // the call itself goes through the receiver's reader.
        if (MnPaperReader.instance instanceof MnPaperReader)
        {
        	receiver.reader.onVoiceGenderSelected(pluginId);
        }
    }
}
