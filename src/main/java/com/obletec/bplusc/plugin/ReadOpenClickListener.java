/*
 * OK handler for the dialog PluginUnzipReceiver shows after a voice plugin is unzipped. It
 * dismisses the dialog, passes the plugin id to the open reader, may launch another reader
 * activity, and closes the TTS screen.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;

final class ReadOpenClickListener implements View.OnClickListener {
    final PluginUnzipReceiver receiver;
    private final PluginFinishReaderDialog dialog;
    private final String pluginId;

    ReadOpenClickListener(PluginUnzipReceiver receiver, PluginFinishReaderDialog dialog, String pluginId) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.pluginId = pluginId;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // 相应的阅读器实例启动音频
        if (BookReader.getInstance() != null) {
            BookReader.getInstance().selectVoice(this.pluginId);
        } else if (LocalBookReader.getInstance() != null) {
            LocalBookReader.getInstance().selectVoice(this.pluginId);
        } else if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().onVoiceGenderSelected(this.pluginId);
        }
        // 打开 Office 阅读器并传入插件 ID
        if (receiver.ttsManagement.startTtsOnLaunch) {
            Intent intent = new Intent();
            intent.setClassName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
            intent.putExtra("STARTFROMMAINAPP", true);
            intent.putExtra("PLUGIN_ID_TAG", this.pluginId);
            receiver.ttsManagement.startActivity(intent);
            TTSManagement.resetStartTts(receiver.ttsManagement);
        }
        // The TTS screen is finished on every path, whether or not a reader was found.
        receiver.ttsManagement.finish();
    }
}
