/*
 * On any message, whatever its what value, dismisses toolsBar.ttsPopup if it and toolsBar.context
 * are set and the popup is showing; an exception thrown by dismiss is printed and ignored.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

/**
 * 关闭弹出窗口的消息处理
 */
final class DismissHandler extends Handler {
	final PaperToolsBar toolsBar;

	DismissHandler(PaperToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}

	@Override
	public void handleMessage(Message msg) {
		if (toolsBar.ttsPopup != null && toolsBar.context != null) {
			if (toolsBar.ttsPopup.isShowing()) {
				try {
					toolsBar.ttsPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
