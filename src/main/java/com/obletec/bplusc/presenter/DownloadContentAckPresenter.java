/*
 * Sends the "downloadContentAck" request, logs the result code and posts a fresh message with that
 * code in arg1. The outgoing parameters are attached as data. There is no check of active and no
 * what value, so any handler still set receives the reply.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * 上报下载内容回执<br>
 *
 */
public final class DownloadContentAckPresenter extends AbsPresenter {
	Bundle ackData ;
	public DownloadContentAckPresenter(Handler handler) {
		super(handler);
	}
	@Override
	public final void handleResult(String resultCode, Bundle bundle) {
		Logger.error("DownloadContentAck", "DownloadContentAckPresenter's resultCode is " + resultCode);
		if (handler != null) {
			Message message = new Message();
			try {
				// A null or non-numeric code throws here, so no message is sent.
				message.arg1 = Integer.valueOf(resultCode);
				if(ackData != null){
					message.setData(ackData);
				}
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void adjustParams(Bundle params) {
		// This does not call super.adjustParams, and it keeps the same Bundle object, so later
		// changes to it by the caller show up in the reply.
		this.ackData = params;
	}
	
	@Override
	public final String getRequestName() {
		return "downloadContentAck";
	}
	
}
