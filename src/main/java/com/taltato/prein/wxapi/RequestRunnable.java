/*
 * Runs one token or user-info fetch on a worker thread and posts the body to the requester's
 * handler, tagging the message with the request type's ordinal.
 */
package com.taltato.prein.wxapi;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class RequestRunnable implements Runnable {
	final WxTokenRequester requester;

	RequestRunnable(WxTokenRequester requester) {
		this.requester = requester;
	}

	public final void run() {
		Message message = new Message();
		Bundle data = new Bundle();
		String response = requester.fetchResponse();
		// 响应中含有token，只记录长度
		Logger.debug("RequestOfMM", "response length = " + (response == null ? 0 : response.length()));
		data.putString("response", response);
		// The receiving side maps this back with RequestType.values(), so the enum order must stay
		// fixed.
		message.what = ((requester.requestType.ordinal()));
		message.setData(data);
		requester.handler.sendMessage(message);
	}
}
