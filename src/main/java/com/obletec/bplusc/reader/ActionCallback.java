/*
 * Serializable pair of callbacks for confirming or cancelling a choice.
 */
package com.obletec.bplusc.reader;

import java.io.Serializable;

public interface ActionCallback extends Serializable {
	// 确认时调用
	void onConfirm();

	// 取消时调用
	void onCancel();
}
