/*
 * Sends a follow request in the background and hands the parsed reply to OthersBookShelfActivity.
 * doInBackground passes the target URL to requestAttention, which posts it and fills the shared
 * AttentionResult. onPostExecute then reports request code 6 and that object on the UI thread. The
 * returned Integer is 0 on success, 1 when the request itself fails and 2 when the reply lacks the
 * expected JSON keys.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.stealbook.model.AttentionResult;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttentionProTask extends AsyncTask
{

    /**
     * 返回关注结果
     */
    private static final int ATTENTION_PRO = 6;

    /**
     * Filled on the worker thread and read in onPostExecute, and handed to the activity on every
     * status, so a field may still hold its empty default.
     */
    private AttentionResult result;

    private String responseJson;

    private OthersBookShelfActivity activity;

    public AttentionProTask(Context ctx)
    {
        responseJson = "{ \"resultcode\":\"0\", "
                + " \"resultdesc\":\"\"}";
        // The cast throws ClassCastException for any Context that is not an
        // OthersBookShelfActivity.
        activity = (OthersBookShelfActivity) ctx;
        result = new AttentionResult();
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return this.requestAttention((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object param)
    {
        Integer attentionProResult = (Integer) param;
        activity.onTaskResult(ATTENTION_PRO, attentionProResult, result);
    }

    private Integer requestAttention(String... param)
    {

        // params[0] is the complete follow URL, and any further elements are ignored.
        String attentionProUrl = param[0];
        attentionProUrl = AppConfig.appendAuthParam(attentionProUrl);

        String serverUrl = attentionProUrl;

        HttpClient httpClient = null;
        HttpPost httpPost = null;

        try
        {
            // Get the request
            httpPost = new HttpPost(serverUrl);
            // Timeout Limit
            BasicHttpParams httpParams = new BasicHttpParams();
            // The connect and read timeouts are both 30 seconds, and exceeding either raises an
            // exception that becomes status 1.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            httpClient = new DefaultHttpClient(httpParams);
            HttpUtils.addRequestHeaders(httpPost);

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);

            responseJson = EntityUtils.toString(response.getEntity());

        } catch (Exception e)
        {
            // Any exception, not only I/O, maps to status 1 before parsing is attempted; this
            // includes the IllegalArgumentException HttpPost throws for a malformed URL.
            Logger.error("xr", "[AttentionProTask] doInBackground Exception = " + e.toString());
            return 1;
        }

        try
        {
            JSONObject tempObj = new JSONObject(responseJson);

            // getString throws when a key is missing, giving status 2; if only resultdesc is
            // missing, resultCode is already set and resultDesc keeps "".
            result.resultCode = tempObj.getString("resultcode");
            result.resultDesc = tempObj.getString("resultdesc");
            Logger.info("xr", "[AttentionProTask] doInBackground attentionProDesc = " + result.resultDesc + " , attentionProResult = " + result.resultCode);

        } catch (JSONException e)
        {
            Logger.error("xr", "[AttentionProTask] doInBackground JSONException = " + e.toString());
            return 2;
        }

        return 0;
    }

}
