/*
 * Receives the synthesizer's init result and, only when the reader holds an online synthesizer and
 * the code is not SUCCESS, shows a short toast with that code appended.
 */
package com.obletec.bplusc.reader.localbook;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;

/**
 * TTS初始化监听器
 */
final class TtsInitListenerImpl implements InitListener {
	TtsInitListenerImpl(LocalBookReader reader) {
        this.reader = reader;
    }

	@Override
	public final void onInit(int code) {
        Logger.debug("LocalBookReader", "InitListener init() code = " + code);
        if (this.reader.onlineSynthesizer != null) {
            if (code != ErrorCode.SUCCESS) {
            	Toast.makeText(this.reader, "\u521d\u59cb\u5316\u5931\u8d25,\u9519\u8bef\u7801\uff1a"+code, Toast.LENGTH_SHORT).show();
            }
        }
    }

	final LocalBookReader reader;
}
