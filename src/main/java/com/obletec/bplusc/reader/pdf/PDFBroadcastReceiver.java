/*
 * Receives reader settings broadcasts, copies night brightness, first-in-reader and
 * auto-brightness flags into AppPreferences, then commits them.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.preferences.AppPreferences;

public class PDFBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// 阅读器夜间模式设置参数
		int brt = intent.getIntExtra("BRIGHTNESS",0);
		boolean isFIR = intent.getBooleanExtra("FIRSTINREADER", true);
		// 是否是自动模式
		boolean isAuto = intent.getBooleanExtra("ISAUTOBRIGHT", true);

		// Only this exact action is handled; any other is ignored.
		if (action.equals("pdf_broadcast_receivercom.andreader.prein")) {
			// Each setting is written only when its extra is present, so the defaults 0 and true
			// never overwrite stored values.
			if (intent.hasExtra("BRIGHTNESS")) {
				AppPreferences.setNightSetting(brt);
			}
			if (intent.hasExtra("FIRSTINREADER")) {
				AppPreferences.setFirstInReader(isFIR);
			}
			if (intent.hasExtra("ISAUTOBRIGHT")) {
				AppPreferences.setAutoBright(isAuto);
			}
			
			// A single commit saves whichever settings were set.
			AppPreferences.commit();
		}
	}
}
