/*
 * Single-method callback to be told that a slide has finished.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface OnSlideCompleteListener {
	public void onSlideFinished();
}
