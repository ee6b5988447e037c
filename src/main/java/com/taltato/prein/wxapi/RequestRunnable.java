package com.taltato.prein.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * Sends the raw body under the key "response", with what set to the RequestType ordinal. A null
 * body is still posted, and the handler treats it as a failure.
 */
final class RequestRunnable implements Runnable {
	final WxTokenRequester requester;

	RequestRunnable(WxTokenRequester race) {
		this.requester = race;
	}

	public final void run() {
		Message message = new Message();
		Bundle localBundle = new Bundle();
		String str = requester.fetchResponse();
		// 响应中含有token，只记录长度
		Logger.debug("RequestOfMM", "response length = " + (str == null ? 0 : str.length()));
		localBundle.putString("response", str);
		// AuthResponseHandler matches on the literal ordinals 0, 1 and 2, not on the enum.
		message.what = ((requester.requestType.ordinal()));
		message.setData(localBundle);
		requester.handler.sendMessage(message);
	}
}
