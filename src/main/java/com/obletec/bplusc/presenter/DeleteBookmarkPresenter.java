/*
 * Sends the "deleteBookmark" request and posts what 38 with the numeric code in arg1 and the
 * deleted bookmark's id in obj. adjustParams captures that id from the outgoing parameters before
 * the request goes out, so the reply can name the bookmark it refers to.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 	删除书签Presenter
 */
public final class DeleteBookmarkPresenter extends AbsPresenter {

	/**
	 * Null until adjustParams runs, then it holds the id from the most recent request.
	 */
	private String bookmarkId;
	
	public DeleteBookmarkPresenter(Handler handler) {
		super(handler);
	}

	@Override
	public final void handleResult(String resultCode, Bundle bundle) {

		if (!active)
		{
			handler = null;
		}
		
		if(handler != null && resultCode != null) 
		{
			Message msg = Message.obtain();
			msg.what = 38;
			
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
				msg.obj = bookmarkId;
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final String getRequestName() {
		return "deleteBookmark";
	}
	
	@Override
	public final void adjustParams(Bundle params) {
		super.adjustParams(params);
		
		// A missing "bookmarkId" key leaves this null, and the reply then carries null in obj.
		bookmarkId = params.getString("bookmarkId");
	}
}
