/*
 * When run, sets the shared static flag SMS_wakeup.canStart to true and logs that change.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.util.Logger;

final class WakeupStartRunnable implements Runnable
{
	final SMS_wakeup wakeup;

	WakeupStartRunnable(SMS_wakeup sms_wakeup)
	{
		wakeup = sms_wakeup;
	}

	@Override
	public final void run()
	{
		SMS_wakeup.canStart = true;
		Logger.info("xr", "[SMS_wakeup] onCreate 2 Handler isCanStart = true");
	}
	
}
