/*
 * Finishes the magazine's first load when message 1 arrives. It hides the splash screen, records
 * load statistics, notifies the reader and stores the first page in curPageBak. pagingInitialized
 * makes this run only once, and later message 1s are ignored.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

public final class PagingHandler extends Handler {
    final MagazineReader reader;

    public PagingHandler(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!reader.pagingInitialized) {
                	reader.isLoading = false;

                    // The splash steps and their timing events run only when the menu controller
                    // and splash view exist. Everything after this block runs either way.
                    if (reader.menuController != null && reader.menuController.splashView != null) {
                    	reader.menuController.splashView.setVisibility(View.GONE);
                    	reader.menuController.splashView.setLoadCompleted(true);
                        reader.onSplashDismissed();
                        Logger.info(reader.logTag, "dismiss MIGU, magazine loading completed");
                        // 加载杂志阅读UI完成
                        reader.startTrackOnEvent("rate_loadMagReaderS", "");
                        reader.onKVEventEnd("time_magzineReader", "tmr_magzineReader");
                    }
                    reader.onMagazineLoaded();
                    reader.pagingInitialized = true;
                    // The online success-rate event is sent at most once. trackLoadRate is cleared
                    // right after, which also stops MagazineMessageHandler and ReaderLoginCallback
                    // from reporting a failure for this load.
                    if (reader.trackLoadRate) {
                        StatisticsHelper.onEventWithValue(reader.context, "successRate_magazine_online", "true");
                    }
                    reader.trackLoadRate = false;
                    // curPageBak starts from the engine's current page, matching what
                    // PageJumpListener saves before each later jump.
                    if (reader.playerView != null && reader.playerView.vmag != null) {
                        reader.curPageBak = reader.playerView.vmag.getCurPageNum();
                        Logger.debug(reader.logTag, "PagingHandler, first init mCurPageBak: " + reader.curPageBak);
                    }
                    reader.onFirstPageReady();
                    if (reader.isOnline && reader.context != null) {
                        StatisticsHelper.stopTimer(reader.context, "time_magazinesReadOnlineLoad");
                    }
                }
                break;
            default:
                break;
        }
    }
}
