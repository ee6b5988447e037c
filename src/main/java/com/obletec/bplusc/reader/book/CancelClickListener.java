package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.TtsNotification;

/**
 * The click listener for the cancel button on the disconnection dialog.
 */
final class CancelClickListener implements View.OnClickListener {
    /**
     * The parent container.
     */
    final ReaderTtsListener owner;

    /**
     * Constructor
     * @param boss The parent container.
     */
    CancelClickListener(ReaderTtsListener boss) {
        this.owner = boss;
    }

    /**
     * Overrides the click listener.
     * 负责TTS合成因网络断连接断开的Dialog的取消按钮
     * @param view The view being clicked.
     */
    @Override
    public final void onClick(View view) {
        // Speaking is marked true and the notification returns to its start button, so playback
        // can be started again from there. The dialog always closes.
        owner.reader.speaking = true;
        TtsNotification.getInstance(BookReader.instance).showStartButton();
        owner.reader.loadingDialog.dismiss();
    }
}
