/*
 * Reacts to the system date-change broadcast by scheduling a DateChangeTask one hour later. It
 * schedules only while a RadioFMService instance exists and RadioScheduleManager's radio type is
 * "6".
 */
package com.obletec.bplusc.reader.fm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class OnSystemDateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
    	if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
			// 日期变化后一小时重新加载直播节目单
			if(RadioFMService.getInstance()!=null && "6".equals(RadioScheduleManager.getInstance().getRadioType())){
				Handler handler = new Handler();
				// 60 * 60 * 1000 = 3,600,000 ms. The Handler is bound to the looper of the thread
				// running onReceive.
				handler.postDelayed(new DateChangeTask(this), 60 * 60 * 1000);
			}

    	}
	}

}
