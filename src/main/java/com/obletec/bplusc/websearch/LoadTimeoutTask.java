package com.obletec.bplusc.websearch;

import java.util.TimerTask;

/**
 * Tells the result page that its load timed out, through the page's uiHandler.
 */
final class LoadTimeoutTask extends TimerTask {
    LoadTimeoutTask(WebSearchResultPage action) {
        page = action;
    }

    @Override
    public final void run() {
        // The handler is gone once the page has been cleared.
        if (page.uiHandler != null) {
            // Sending moves the timeout from the timer thread to the handler's thread, as what 0.
            page.uiHandler.sendEmptyMessage(0);
        }
    }

    final WebSearchResultPage page;
}
