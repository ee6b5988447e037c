/*
 * Callback receiving a ReaderMenuItem chosen from a speech option list.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ReaderMenuItem;

public interface TtsSelectionListener {

	public void onSelected(ReaderMenuItem item);

}
