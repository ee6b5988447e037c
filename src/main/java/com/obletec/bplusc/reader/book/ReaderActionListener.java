/*
 * Callbacks the reader setting views send to their host; here, dismissing calls onClose and format
 * clicks call onItemClick or onCustomFormatRequested.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;

/**
 * Listener that receives actions.
 */
public interface ReaderActionListener {
    void onClose();

	void onItemClick(ReaderMenuItem item);
	
	void onItemUpdated(ReaderMenuItem item);

	void onItemChanged(ReaderMenuItem item);

    void onCustomFormatRequested();
}
