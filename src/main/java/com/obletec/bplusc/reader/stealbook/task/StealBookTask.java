/*
 * Asks the server to steal one book from another user's shelf and reports the outcome to
 * OthersBookShelfActivity under request code 2. requestSteal builds the query from the book id,
 * token and owner number, posts it, and reads stealResult and stealDesc into a StealResult. When
 * either value is empty, a default is substituted. Status is 0 when both keys were read, 1 on a
 * failed request and 2 when a key is missing.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.stealbook.model.StealResult;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class StealBookTask extends AsyncTask
{

    private String responseJson;

    private OthersBookShelfActivity activity;

    /**
     * Passed to the activity on every status; after status 1 both fields are still null.
     */
    private StealResult result;

    public StealBookTask(Context activity)
    {
        this.activity = (OthersBookShelfActivity) activity;
        result = new StealResult();
        responseJson = "{ \"stealResult\":\"2800\", "
                + " \"stealDesc\":\"提示语\"}";
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return requestSteal((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        int userStatus = ((Integer) result).intValue();
        activity.onTaskResult(2, userStatus, this.result);
    }

    /**
     * 请求偷书结果
     * 
     * @param param
     *            <li>[0] 书籍ID</li>
     *            <li>[1] token号</li>
     *            <li>[2] 被偷书友MSISDN</li>
     * @return 通用请求返回码
     */
    private Integer requestSteal(String... param)
    {

        String bookId = param[0];
        String token = param[1];
        String msisdn = param[2];
        // Shares BookShelfTask.host with the other shelf tasks. The three params fill bid, tokenid
        // and stolenmsisdn in order.
        String stealUrl = String.format(BookShelfTask.host + "/hbc/a/stealBookAction?vt=9&bid=%s&tokenid=%s&stolenmsisdn=%s", bookId, token, msisdn);
        stealUrl = AppConfig.removeNullTokenId(stealUrl);

        try
        {
            // Get the request
            HttpPost httpPost = new HttpPost(stealUrl);
            // Timeout Limit
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpUtils.addRequestHeaders(httpPost);

            // Execute HTTP Post Request
            HttpResponse response = httpClient.execute(httpPost);

            responseJson = EntityUtils.toString(response.getEntity());

        } catch (IOException e)
        {
            // Only IOException maps to status 1.
            Logger.error("xr", "[StealBookActionTask] doInBackground IOException = " + e.toString());
            return 1;
        }

        try
        {
            JSONObject json = new JSONObject(this.responseJson);

            result.stealResult = json.getString("stealResult");
            // An empty stealResult is replaced by the code 1001, so after status 0 the code is
            // never empty.
            if ("".equals(result.stealResult)){
            	result.stealResult = String.valueOf(1001);
            }
            result.stealDesc = json.getString("stealDesc");
            // An empty message becomes -1 rather than staying empty.
            if ("".equals(result.stealDesc)){
            	result.stealDesc = "-1";
            }
        } catch (JSONException e1)
        {
            // If stealDesc is missing but stealResult was present, this still returns 2, with
            // stealResult already set.
            Logger.error("xr", "[StealBookActionTask] doInBackground JSONException = " + e1.toString());
            return 2;
        }
        return 0;
    }

}
