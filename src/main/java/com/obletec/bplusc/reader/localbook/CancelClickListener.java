/*
 * Handles the cancel button of the dialog shown when online TTS finds no network: it flags the TTS
 * state as changed, releases the TTS notification, then dismisses the reader's dialog.
 */
package com.obletec.bplusc.reader.localbook;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotification;

final class CancelClickListener implements View.OnClickListener
{
    final LocalBookActionHandler handler;
    
    CancelClickListener( LocalBookActionHandler handler )
    {
        super();
        this.handler = handler;
    }

    @Override
    public final void onClick( View v )
    {
        handler.reader.ttsStateChanged = true;
        TtsNotification.getInstance( handler.reader ).release();
        // 销毁网络请求对话框
        handler.reader.ttsDialog.dismiss();
    }
}
