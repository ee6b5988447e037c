/*
 * Ticks the owner's watchdog. Each message raises owner.retryCount and reposts itself 900 ms
 * later. At 60 it toasts the network error hint if the context is still set, dismisses the owner,
 * then calls the owner's timeout listener if one is set.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;

final class LoadingErrorHandler extends Handler {

	final LoadingDialog owner;

	LoadingErrorHandler(LoadingDialog owner){
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (owner.retryCount >= 60)
		{
			if (null != owner.context)
			{
				String strNetWorkException = owner.context
						.getString(R.string.network_error_hint);
				Toast toast = Toast.makeText(owner.context, strNetWorkException,
						Toast.LENGTH_SHORT);
				toast.show();
			}
			owner.dismiss();
			if (null != owner.timeoutListener)
			{
				owner.timeoutListener.onTimeout();
			}
		}
		else
		{
			owner.retryCount++;
			sendEmptyMessageDelayed(0, 900L);
		}
	}

}
