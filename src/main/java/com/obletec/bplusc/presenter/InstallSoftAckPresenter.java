/*
 * Reports an installSoftAck result: while active it logs the code and sends a message whose arg1
 * holds the numeric code. The what field keeps its default 0, and obj stays empty.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/***
 * 软件安装确认
 */
public final class InstallSoftAckPresenter extends AbsPresenter {

	public InstallSoftAckPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public void handleResult(String resCode, Bundle data) {
		// When inactive, the handler is cleared and nothing is logged or sent.
		if (active == false) {
			handler = null;
		} else {
			Logger.error("devuser", "InstallSoftAckPresenter's resultCode is " + resCode);

			Message msg = new Message();
			try {
				// A non-numeric code throws here, and the catch skips the send.
				msg.arg1 = Integer.valueOf(resCode);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getRequestName() {
		return "installSoftAck";
	}

}
