/*
 * Receives taps on TTS menu items and download requests for an item.
 */
package com.obletec.bplusc.reader;

public interface PaperTTSItemListener {
    public void onItemClicked(ReaderMenuItem menuItem);
    
    public void onItemDownloadRequested(ReaderMenuItem menuItem);
}
