package com.obletec.bplusc.reader;

/** Callback for user's action in Dialog.
 * 
 */
public interface DialogActionListener 
{
	/** 
	 * Confirm operation.
	 */
	public void onConfirm();
	/** 
	 * Cancel operation.
	 */
	public void onCancel();
}
