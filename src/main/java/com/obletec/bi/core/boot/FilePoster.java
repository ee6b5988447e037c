/*
 * Uploads form fields and files as one multipart HTTP POST, synchronously on the calling thread.
 * postWithRetry wraps doPost and repeats it only when doPost throws; a request that completes,
 * whatever its status, ends the loop. The result is true only for a 200 reply.
 */
package com.obletec.bi.core.boot;

import com.obletec.bi.util.Logger;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * @ClassName: FilePoster
 */
public final class FilePoster {
    /**
     * Returns false if all three attempts throw. At i equal to 0 and 1 a retry is logged, and at i
     * equal to 2 the loop stops. No delay separates the attempts.
     */
    public static boolean postWithRetry(String url
            , Map params, Map files) {
        boolean value = false;
        
        // 最多尝试3次，成功后不再重试
        for (int i = 0; i < 3; i++) {
            try {
                value = doPost(url, params, files);
                // Reached only when doPost returned normally, so a false result from a non-200
                // status is not retried.
                break;
            } catch (Exception e) {
                e.printStackTrace();
                if (i < 2) {
                    Logger.debug("PostFile", "retry url:" + url);
                } else {
                    break;
                }
            }
        }
        
        return value;
    }
    
    private static boolean doPost(String url, Map params, Map files)
            throws Exception {
        Logger.debug("PostFile", "url:" + url);
        // A new client is built for each attempt, with a 5 s connect timeout and an 8 s socket
        // read timeout.
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        httpclient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, 8000);
        httpclient.getParams().setParameter(
                CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        
        HttpPost httppost = new HttpPost(url);
        
        MultipartEntity mage = new MultipartEntity();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            // A field whose body cannot be built is printed and skipped, so the request still goes
            // out without that field.
            try {
                mage.addPart((String) entry.getKey(), new StringBody(
                        (String) entry.getValue(), 
                        Charset.forName("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            // Unlike the fields, any exception while adding a file part propagates to
            // postWithRetry and counts as a failed attempt.
            mage.addPart((String) entry.getKey(), 
                    new FileBody((File) entry.getValue()));
        }
        
        httppost.setEntity(mage);
        HttpResponse response = httpclient.execute(httppost);
        
        return response.getStatusLine()
                .getStatusCode() == HttpStatus.SC_OK ? true : false;
    }
}
