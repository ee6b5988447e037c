/*
 * Sends the "batchDeleteBookmark" request and, on reply, posts what 97 with the result code in
 * arg1. obj holds the bookmark id list captured from the request parameters, so the UI knows which
 * bookmarks the reply covers.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public final class BatchDeleteBookmarkPresenter extends AbsPresenter
{
	/**构造*/
	public BatchDeleteBookmarkPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "batchDeleteBookmark";
	}

	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		if (!active)
		{
			handler = null;
		}

		if (handler != null && resultCode != null)
		{
			Message msg = Message.obtain();
			msg.what = 97;
			
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
				msg.obj = bookmarkIds;
				handler.sendMessage(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Set by adjustParams from the outgoing parameters and null until then; it holds the last
	 * request's list.
	 */
	ArrayList bookmarkIds;

	@Override
	public final void adjustParams(Bundle params) {
		super.adjustParams(params);
		// getStringArrayList yields null when the "bookmarkIds" key is missing, and then obj is
		// null in the reply.
		bookmarkIds = params.getStringArrayList("bookmarkIds");
	}
}
