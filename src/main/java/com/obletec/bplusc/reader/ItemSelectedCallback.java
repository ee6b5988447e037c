/*
 * Receives the ReaderMenuItem the user picked, for example from MoreView.
 */
package com.obletec.bplusc.reader;

public interface ItemSelectedCallback {
	//选中
	void onItemSelected(ReaderMenuItem item);
}
