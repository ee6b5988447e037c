/*
 * Fetches a book's recommendation text asynchronously. requestRecommendation queues a network task
 * tagged 255, and its reply goes to RecommendationHandler, which parses it into the recommendation
 * field and calls the stored callback. The two package-visible fields are the state that the
 * handler reads and writes.
 */
package com.obletec.bplusc.share;

import android.os.Handler;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecommendationRequester {
    
    /**
     * Created together with the requester, so the requester must be built on a thread with a
     * Looper; the replies run on that thread.
     */
    private Handler handler = new RecommendationHandler(this);

    static final String TAG = RecommendationRequester.class.getSimpleName();

    RecommendationCallback callback;
  
    RecommendationDataModel recommendation;
    
    public final void requestRecommendation(String contentId,
            RecommendationCallback cb) {
        Logger.debug(TAG, "requestRecommendation--->contentId:" + contentId);
        // Only the latest callback is kept, so a second call made before the first reply arrives
        // replaces it.
        callback = cb;
        String urlString = "http://wap.reader.example/rbc/p/recommend.jsp?vt=9";
        // contentId is appended exactly as given.
        urlString += ("&bid=" + contentId);
        String addTokenAndId = AppConfig.appendAuthParam(urlString);
        Logger.debug(TAG, "addTokenAndId--->result:" + addTokenAndId);
        RequestTask task = new RequestTask(255,
            addTokenAndId, handler);
        RequestManager.getInstance().addRequest(task);
    }
    
    /**
     * Copies the bytes into a string decoded with the platform default charset; null or empty
     * input returns null. For example, 2500 bytes are read as 1024, 1024 and 452 before read
     * returns -1.
     */
    static String readStream(byte[] data) {
        String response = null;
        if (data != null && data.length != 0) {
            InputStream is = new ByteArrayInputStream(data);
            OutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            try {
                while ((length = is.read(buffer)) != -1) {
                   os.write(buffer, 0, length);
                }
                response = new String(os.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
