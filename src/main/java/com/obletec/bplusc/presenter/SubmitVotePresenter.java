package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
* 与中间件的交云接口，用户提交投票数据

*/
public final class SubmitVotePresenter extends AbsPresenter {
	
	public SubmitVotePresenter(Handler copyHandler) {
		super(copyHandler);
	}

	@Override
	protected String getRequestName() {
		return "submitVote";
	}
	
	@Override
	public void handleResult(String result, Bundle params) {
		// With active false the handler reference is cleared, so this call and any later
		// call on this presenter sends nothing.
		if (!active) {
			this.handler = null;
			return;
		}
		
		if (this.handler != null && result != null) {
			Message msg = Message.obtain();
			try {
				// A result that is not an integer throws here, and no message 7 is sent.
				int resultStr = Integer.valueOf(result);
				msg.arg1 = resultStr;
				msg.obj = this.readCachedDoc();
				msg.what = 7;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
