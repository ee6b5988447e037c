/*
 * Loads the chapter list off the UI thread and reports the outcome to the provider's msgHandler.
 * It sends 1 when loadChapterList succeeds, and -1 when it fails or throws NullPointerException.
 * Without a msgHandler the result is dropped.
 */
package com.obletec.bplusc.reader.localbook;

import com.obletec.bplusc.util.Logger;

/**
 * <br>
 * Description:  Loads the chapter list in the background and reports the result. <br>
 * 
 * 
 */
final class ParseThread extends Thread {
	/** PageDataProvider */
    final PageDataProvider provider;

    ParseThread(PageDataProvider pageDataProvider) {
        provider = pageDataProvider;
    }

    @Override
    public final void run() {
        try {
            Logger.debug("PageDataProvider", "parsing thread starting....");
            
            if (provider.loadChapterList() && provider.msgHandler != null) {
                provider.msgHandler.sendEmptyMessage(1);
            }
            else if (provider.msgHandler != null) {
                provider.msgHandler.sendEmptyMessage(-1);
            }
            Logger.debug("PageDataProvider", "parsing thread finished....");
        }
        catch (NullPointerException e) {
        	// Fields that release() clears during the run end up here and are reported as failure
        	// when a handler remains.
        	Logger.debug("PageDataProvider", "parsing thread NullPointerException");
            if (provider.msgHandler != null) {
                provider.msgHandler.sendEmptyMessage(-1);
            }
        }

    }

}
