/*
 * Timeout callback that, when a RadioFMService instance exists, tells it to handle an empty
 * program list; otherwise the timeout is ignored.
 */
package com.obletec.bplusc.reader.fm;

import com.obletec.bplusc.view.OnTimeoutCallback;

final class RadioNotificationClickListener implements OnTimeoutCallback  
{
	RadioNotificationClickListener(RadioFMActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onTimeout()
	{
		if(RadioFMService.getInstance() != null)
		{
			RadioFMService.getInstance().handleEmptyList();
		}
	}

	final RadioFMActivity activity;
}
