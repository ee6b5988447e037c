/*
 * Callback pair for font options: one call for a selection change and one for a plain tap.
 */
package com.obletec.bplusc.reader;

public interface FontSettingCallback {
	void onFontSelected(ReaderMenuItem item);
	
	void onFontClicked(ReaderMenuItem item);
}
