/*
 * Callback that receives the ShareAction a user picked.
 */
package com.obletec.bplusc.reader.book;

public abstract interface OnShareActionListener {
	public abstract void onActionSelected(ShareAction action);
}
