/*
 * Receives the outcome of the summary request for the share activity. On success or failure it
 * marks the summary ready, fills the shared book's description and posts a what-0 message, so
 * ShareHandler can check whether the share can start.
 */
package com.obletec.bplusc.share;

import android.os.Message;

import com.taltato.prein.R;

final class ShareRecommendCallback implements RecommendationCallback {
    private final TencentQQShareActivity activity;

    ShareRecommendCallback(TencentQQShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(String summary) {
        com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "onSuccess----summary:" + summary);
        activity.summaryReady = true;
        if (activity.sharedBook != null) {
            // summary is null when neither recommendation text was set, and the description is
            // then cleared to null.
            activity.sharedBook.description = summary;
        }
        com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "---check2DoShare---");
        Message message = activity.handler.obtainMessage();
        message.what = 0;
        message.obj = 0;
        activity.handler.sendMessage(message);
    }

    @Override
    public final void onFailed() {
        com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "onFailed");
        activity.summaryReady = true;
        if (activity.sharedBook != null) {
            // On failure the description falls back to a fixed hint string, so the share still
            // goes ahead.
            activity.sharedBook.description = activity.getResources().getString(
                R.string.share_book_hint);
        }
        com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "---check2DoShare---");
        Message message = activity.handler.obtainMessage();
        message.what = 0;
        message.obj = 0;
        activity.handler.sendMessage(message);
    }
}
