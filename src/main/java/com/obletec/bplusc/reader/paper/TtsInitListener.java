/*
 * Logs the speech engine's initialisation code and, for any non-zero code, shows a short toast
 * with that code.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.iflytek.cloud.InitListener;

final class TtsInitListener implements InitListener {
	TtsInitListener(MnPaperReader paperReader) {
		this.reader = paperReader;
	}

	@Override
	public final void onInit(int code) {
		Logger.info("zc_1", "InitListener init() code = " + code);
		// Zero counts as success and shows nothing.
		if (code != 0) {
			Toast.makeText(this.reader, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
		}
	}

	final MnPaperReader reader;
}
