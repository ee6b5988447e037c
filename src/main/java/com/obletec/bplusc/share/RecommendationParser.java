/*
 * Turns the recommendation JSON text into a RecommendationDataModel, which getRecommendation
 * returns afterwards. RecommendationHandler makes a new parser for each reply.
 */
package com.obletec.bplusc.share;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendationParser {

    private RecommendationDataModel recommendation;

    /**
     * Null or empty text leaves the previous result, which is null for a fresh parser. getString
     * throws when any of the eight keys is missing, so a single absent key discards the whole
     * model and the result becomes null.
     */
    public final void parse(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The new model supplies the key names that the lines below read.
                recommendation = new RecommendationDataModel(this);
                recommendation.longRecommend = jsonObject.getString(
                    recommendation.longRecommend);
                recommendation.wapRecommend = jsonObject.getString(
                    recommendation.wapRecommend);
                recommendation.author = jsonObject.getString(
                    recommendation.author);
                recommendation.bookName = jsonObject.getString(recommendation.bookName);
                recommendation.description = jsonObject.getString(
                    recommendation.description);
                recommendation.bigLogo = jsonObject.getString(
                    recommendation.bigLogo);
                recommendation.bookId = jsonObject.getString(
                    recommendation.bookId);
                recommendation.chapterId = jsonObject.getString(
                    recommendation.chapterId);
            }
            catch (JSONException e) {
                e.printStackTrace();
                recommendation = null;
            }
        }
    }
    
    public final RecommendationDataModel getRecommendation() {
        return recommendation;
    }
}
