/*
 * Handles the reply to a recommendation request on the thread that created its requester. It
 * parses the reply into the requester's recommendation field and then reports to the requester's
 * callback. The what code 255 matches the tag that RecommendationRequester gives its RequestTask,
 * and messages with any other code skip parsing.
 */
package com.obletec.bplusc.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.bplusc.util.Logger;

final class RecommendationHandler extends Handler {

    final RecommendationRequester requester;
    
    RecommendationHandler(RecommendationRequester requester) {
        this.requester = requester;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 255:
                byte[] data = (byte[]) msg.obj;
                String jsonData = RecommendationRequester.readStream(data);
                if (!TextUtils.isEmpty(jsonData)) {
                    Logger.debug(RecommendationRequester.TAG, " parseJson-----json:" + jsonData);
                    RecommendationParser parser = new RecommendationParser();
                    parser.parse(jsonData);
                    // A failed parse stores null here. Empty data skips this assignment, so a
                    // model from an earlier reply to the same requester stays in place.
                    requester.recommendation = parser.getRecommendation();
                }
                break;
            default:
                break;
        }
        // Success means a parsed model exists, even when both texts are empty; in that case
        // summary stays null. wapRecommend takes priority over longRecommend. Bad JSON, or empty
        // data or another what code on a fresh requester, leads to onFailed.
        if (requester.callback != null) {
            if (requester.recommendation != null) {
                String summary = null;
                if (requester.recommendation != null) {
                    if (!TextUtils.isEmpty(requester.recommendation.wapRecommend)) {
                        summary = requester.recommendation.wapRecommend;
                    }else if (!TextUtils.isEmpty(requester.recommendation.longRecommend)) {
                        summary = requester.recommendation.longRecommend;
                    }
                }
                requester.callback.onSuccess(summary);
            }else{
                requester.callback.onFailed();
            }
        }
    }
}
