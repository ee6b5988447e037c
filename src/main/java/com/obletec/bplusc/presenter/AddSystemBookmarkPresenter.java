/*
 * Sends the "addSystemBookmark" request through the inherited request flow and turns the numeric
 * result code into action on the UI side. A code of 7071 opens an error dialog when the network is
 * up, the user has permission and an activity is showing. That dialog's LoginResendListener later
 * resends or cancels this presenter's request. Other non-zero codes cancel the request, and zero
 * posts the cached response document to the handler with what 5. addBookmark sets contentId for
 * the length of one send, so that updateRequestTime stores that id instead of the default time.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.StringUtils;

/**
 * 添加系统书签
 */
public final class AddSystemBookmarkPresenter extends AbsPresenter
{
	/**
	 * 构造
	 * @param handler 监听请求结果的UI线程{@link Handler}
	 */
	public AddSystemBookmarkPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "addSystemBookmark";
	}
	
	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		// An inactive presenter drops its handler, so no success message is posted, but the dialog
		// and cancel branches below still run.
		if (!active)
		{
			handler = null;
		}
		
		if(resultCode != null)
		{
			Message msg = Message.obtain();
			try
			{
				msg.arg1 = Integer.valueOf(resultCode);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (msg.arg1 == 7071
					&& NetState.getInstance().isConnected() && LoginModel.hasUserPermission()
					&& CMActivity.getCurrentActivity() != null)
			{
				// A new dialog is built only when dismissDialogs returns false.
				if (!ErrorDialogManager.dismissDialogs(CMActivity.getCurrentActivity()))
				{
					ErrorDialogManager dialogManager = new ErrorDialogManager(
							CMActivity.getCurrentActivity());
					dialogManager.showError(String.valueOf(msg.arg1),
							new LoginResendListener(this));
				}
			}
			else if (msg.arg1 != 0)
			{
				cancel();
			}
			else if (handler != null)
			{
				msg.obj = this.readCachedDoc(); //查询回来的服务器返回数据
				msg.what = 5;
				handler.sendMessage(msg);
			}
		}
	}

	public final long addBookmark(Bundle params)
	{
		this.contentId = StringUtils.parseInt(params.getString("contentID"));
		// contentId is set only while this call runs, so any updateRequestTime call made during
		// the send records the content id; resetting it to -1 afterwards restores the default
		// timing.
		long rc = super.sendRequest(params, true);
		this.contentId = -1;
		return rc;
	}

	int contentId = -1;
	
	@Override
	protected final void updateRequestTime()
	{
		// -1 means no content id is pending; for example a contentID of "123" makes requestTime
		// 123.
		if (this.contentId != -1)
		{
			requestTime = this.contentId;
		}
		else
		{
			super.updateRequestTime();
		}
	}
}
