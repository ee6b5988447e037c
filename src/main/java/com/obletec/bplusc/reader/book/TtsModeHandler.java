/*
 * Switches read-aloud mode from the menu choice. DEFAULTTTS resets and restarts playback with high
 * quality off, and does nothing for EPUB books. HQTTS acts only when there is content to listen
 * to: it hides the speech controller, starts playback, sets high quality, stops the sleep timer
 * while flipping and logs an event.
 */
package com.obletec.bplusc.reader.book;

import android.view.ViewGroup;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.util.StatisticsHelper;

final class TtsModeHandler implements TtsModeListener{

	final BookReader reader;

	TtsModeHandler(BookReader bookReader) {
	    this.reader = bookReader;
    }

	@Override
	public void onSelected(ReaderMenuItem item) {
    	// 根据选择的菜单选项调用不同的方法（默认TTS、高级TTS）
    	switch (item) {
    	case DEFAULTTTS: // 默认TTS
    		if (!reader.isEpubFormat) {
    			BookReader.resetTtsState(reader);
    			reader.isHighQuality = false;
    			BookReader.restartTtsPlayback(reader);
    		}
    		break;
    	case HQTTS:
    		if (reader.hasListeningContent()) {
    			if (null != reader.speechController) {
    				reader.speechController.setModeSelected(false);
    				reader.speechController.setVisibility(ViewGroup.GONE);
    			}
    			BookReader.startTtsPlayback(reader);
    			// The flag is set after playback starts here, while the default path clears it
    			// before restarting.
    			reader.isHighQuality = true;
    			if (reader.isFlipping) {
    				reader.stopSleepTimer();
    			}

    			// 统计埋点
				StatisticsHelper.onEvent(reader.context,
						"bookReaderPage_startReading_chooseListenBook");
    		}
    		break;
    	}
    }

}
