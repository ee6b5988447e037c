/*
 * Receives the speech engine's initialization result and always logs the code. A non-zero code
 * shows a short toast built from a fixed message and the code, but only while the reader's
 * initListener field is set.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.obletec.bplusc.util.Logger;
import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener {
    final BookReader reader;

    SpeechInitListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onInit(int i) {
        Logger.debug(reader.logTag, (new StringBuilder()).append("InitListener init() code = ").append(i).toString());
        if (reader.initListener != null && i != 0)
            Toast.makeText(reader, (new StringBuilder()).append("初始化失\ufffd?错误码：").append(i).toString(), Toast.LENGTH_SHORT).show();
    }
}
