/*
 * Handles the provider's UI-thread messages from OpenBookThread. Message 5 passes a parse status
 * of 5 to the listener. Message 6, once a parser exists, creates the ParseResultHandler if needed,
 * replaces any running ParseThread, reports status 0 and starts the new thread.
 */
package com.obletec.bplusc.reader.localbook;

import android.os.Handler;
import android.os.Message;

/**
 * <br>
 * Description:  Background parse thread process. <br>
 * 
 * 
 */
final class PageMessageHandler extends Handler {
	/** PageDataProvider class */
    final PageDataProvider provider;

    /** @param pageDataProvider     PageDataProvider*/
    PageMessageHandler(PageDataProvider pageDataProvider) {
        provider = pageDataProvider;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:
                if (provider.progressListener != null) {
                    provider.progressListener.onParseStatus(5);
                }
                break;
            case 6:
                if(provider.bookParser!= null){
                    // A result handler is only created while a context is held, so after release()
                    // ParseThread has nowhere to report.
                    if(provider.context!=null&&provider.msgHandler == null){
                         provider.msgHandler = new ParseResultHandler(provider);
                    }
                    // The old thread is interrupted before it is replaced, so only one ParseThread
                    // stays referenced.
                    if (provider.parseThread != null) {
                        provider.parseThread.interrupt();
                        provider.parseThread = null;
                    }
                    provider.parseThread = new ParseThread(provider);
                    if (provider.progressListener != null) {
                        provider.progressListener.onParseStatus(0);
                    }
                    provider.parseThread.start();
                }
                break;
            default:
                break;
        }
    }
}
