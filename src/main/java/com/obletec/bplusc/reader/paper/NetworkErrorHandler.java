/*
 * Handler that resets the reader to idle, closes it and shows a short network-error toast when any
 * message arrives; PageTimeoutTask posts here once a page load times out.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;

final class NetworkErrorHandler extends Handler {
    final PaperWebViewClient client;

    NetworkErrorHandler(PaperWebViewClient client) {
    	this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        // With no reader instance, the message is only passed on.
        if (MnPaperReader.getInstance() != null) {
            MnPaperReader.getInstance().readerStatus = TtsState.EIdle;
            MnPaperReader.getInstance().closeReader();
            Toast.makeText(MnPaperReader.getInstance(),
                    R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        super.handleMessage(msg);
    }
}
