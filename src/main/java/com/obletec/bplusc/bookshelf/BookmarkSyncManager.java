/*
 * Starts a full bookmark fetch through a presenter and turns its result into a broadcast.
 * startSync records the sync type. Only when the network is connected does it replace any earlier
 * presenter and send the request. The reply reaches SyncResultHandler, which reads cancelled and
 * syncType from here before merging or reporting failure.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.NewBookmarkPresenter;

public final class BookmarkSyncManager
{
	Context context;

	private Handler handler;

	private NewBookmarkPresenter presenter;

	/**
	 * Copied from each startSync call; BookmarkMergeThread reads it after merging.
	 */
	int syncType = 0;
	
	/**
	 * Set by cancel and cleared again by every startSync; SyncResultHandler drops replies while it
	 * is true.
	 */
	boolean cancelled;

	public BookmarkSyncManager(Context context)
	{
		this.handler = new SyncResultHandler(this);
		this.cancelled = false;
		
		this.context = context;
	}

	public final void startSync(int syncType)
	{
		this.cancelled = false;
		
		this.syncType = syncType;
		if (NetState.getInstance().isConnected())
		{
			Bundle bundle = new Bundle();
			// Releasing the old presenter first leaves this manager holding at most one request.
			if (this.presenter != null)
			{
				this.presenter.release();
				this.presenter = null;
			}
			this.presenter = new NewBookmarkPresenter(this.handler);
			bundle.putInt("markType", 3);
			bundle.putBoolean("is_get_all", true);
			this.presenter.send(bundle);
		}

		return;
	}

	final void sendResultBroadcast(boolean result, int type)
	{
		if (this.context != null)
		{
			Intent intent = new Intent(
					"action_localbookmark_update_datacom.andreader.prein");
			intent.putExtra("result", result);
			// -1 means a failure with no type, so the type extra is left out of the intent.
			if (type != -1)
			{
				intent.putExtra("type", type);
			}
			this.context.sendBroadcast(intent);
		}

		return;
	}
	
	public final void cancel()
	{
		this.cancelled = true;
		return;
	}

	public final void release()
	{
		if (this.presenter != null)
		{
			this.presenter.release();
			this.presenter = null;
		}

		return;
	}
}
