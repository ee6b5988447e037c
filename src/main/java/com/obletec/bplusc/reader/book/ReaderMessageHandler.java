/*
 * Runs speech work for the reader on the handler's thread, dispatching on the message code. Code 1
 * handles a speech error result, 2 rebuilds the synthesizer, 3 hides the TTS controls and 4 starts
 * reading with isHighQuality cleared.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

final class ReaderMessageHandler extends Handler
{
    final BookReader reader;

    ReaderMessageHandler(BookReader reader)
    {
        this.reader = reader;
    }


    @Override
    public final void handleMessage(Message msg) {
    
    switch (msg.what) {
        case 1:
            if (!reader.speaking) {
                return;
            }
            // Only an errorCode other than -1 is handled; a value of -1 falls through to break.
            if (msg.getData().getInt("errorCode") != -1) {
                reader.pageLoadCount++;
                // pageLoadCount is not reset here on success, so failures add up across messages.
                // Counts 1 to 5 only pause speech; count 6 resets the counter to 0, dismisses the
                // loading dialog and, when online TTS is in use and TTS resources are available,
                // switches to local TTS.
                if (reader.pageLoadCount <= 5) {
                    reader.pauseSpeakingAndRecord();
                    return;
                }
                reader.pageLoadCount = 0;
                if (reader.ttsLoadingDialog != null) {
                    reader.ttsLoadingDialog.dismiss();
                }
                if (reader.useOnlineTts && PluginManager.isTtsResourceAvailable()) {
                    reader.ttsModeHandler.onSelected(ReaderMenuItem.TTS_LOCAL);
                }
            }
            break;
        case 2:
            // The synthesizer is destroyed and recreated only when one already exists.
            if (reader.speechSynthesizer != null) {
                reader.speechSynthesizer.destroy();
                reader.initSpeechSynthesizer();
            }
            break;
        case 3:
            if (reader.speechController != null && reader.speechController.getVisibility() == View.VISIBLE) {
                    reader.speechController.hideTtsLayout();
                    
                    Logger.info(reader.logTag, "reset TTS AutoHide after 6 seconds!");
            }
            
            // The pending auto-hide is cancelled whether or not the layout was visible.
            reader.cancelTtsAutoHide();
            break;
        case 4:
            reader.startTts();
            // startTts runs before isHighQuality is cleared, so startTts still sees the previous
            // value.
            reader.isHighQuality = false;
            StatisticsHelper.onEvent(reader.context, "bookReaderPage_startReading_chooseTTS");
            reader.ttsListener();
            break;
        default:
            break;
    }
    
    }
}
