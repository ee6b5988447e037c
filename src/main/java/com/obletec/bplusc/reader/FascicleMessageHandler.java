/*
 * Handler bridge for FascicleList responses. It unpacks each Message into the text result code,
 * request code and data Bundle that onMessage expects.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class FascicleMessageHandler extends Handler {
    final FascicleList owner;

    FascicleMessageHandler(FascicleList owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        FascicleList fascicleList = this.owner;
        // arg1 carries the numeric result code, turned into text, so 0 becomes "0".
        String resultCode = String.valueOf(message.arg1);
        int requestCode = message.what;
        fascicleList.onMessage(resultCode, requestCode, message.getData());
    }
}
