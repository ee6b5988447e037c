/*
 * Fetches the details of one book on another user's shelf and reports them to
 * OthersBookShelfActivity under request code 1. requestBookDetail builds the query from the book
 * id, token and owner number, posts it and first tries to read a full detail record. If that
 * fails, it tries to read only a stealDesc message. The isBookShelfLoaded flag, set on the worker
 * thread, decides in onPostExecute whether the activity receives the BookDetailResult or the
 * message string. Status is 0 for details, 3 for a message, 1 for a failed request and 2 for an
 * unreadable reply.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.stealbook.model.BookDetailResult;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookDetailTask extends AsyncTask
{

    /**
     * Stays empty unless the reply carries a stealDesc instead of book details. It is what the
     * activity receives on statuses 1, 2 and 3.
     */
    private String stealDesc;

    /**
     * True only after every detail field was read, and it selects the object onPostExecute passes
     * on.
     */
    private boolean isBookShelfLoaded = false;

    private String responseJson;

    private OthersBookShelfActivity activity;

    private BookDetailResult result;

    public BookDetailTask(Context activity)
    {
        this.activity = (OthersBookShelfActivity) activity;
        this.stealDesc = "";
        result = new BookDetailResult();
        responseJson = "{ \"isStealed\":\"1\", "
                + " \"author\":\"作者\", "
                + " \"contentName\":\"暂无书名\", "
                + " \"description\":\"暂无简介\", "
                + " \"bigLogo\":\"http://reading.example/rbc/cover_file/5929/365925929/20111018104151/cover180240.jpg\", "
                + " \"stolenTimes\":\"101\", "
                + " \"remainStolenTimes\":\"10\", "
                + " \"availableChapters\":\"11\", "
                + " \"availableDays\":\"7\", "
                + " \"contentID\":\"379228705\", "
                + " \"chapterID\":\"379228712\"}";
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return requestBookDetail((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        int userStatus = ((Integer) result).intValue();
        // A failed request or reply leaves the flag false, so the activity gets the still-empty
        // stealDesc rather than a partly filled result.
        if (isBookShelfLoaded)
        {
            activity.onTaskResult(1, userStatus, this.result);
        } else
        {
            activity.onTaskResult(1, userStatus, this.stealDesc);
        }
    }

    /**
     * 请求书籍信息
     */
    private Integer requestBookDetail(String... params)
    {
        String bookId = params[0];
        String token = params[1];
        String msisdn = params[2];
        // Uses BookShelfTask.host, so changing that field redirects this request too. params must
        // be the book id, token and owner number, in that order.
        String bookDetailUrl = String.format(BookShelfTask.host + "/hbc/p/toushuye.jsp?vt=9&bid=%s&tokenid=%s&stolenmsisdn=%s", bookId, token, msisdn);
        bookDetailUrl = AppConfig.removeNullTokenId(bookDetailUrl);

        try {
            HttpPost httpPost = new HttpPost(bookDetailUrl);
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpUtils.addRequestHeaders(httpPost);
            HttpResponse response = httpClient.execute(httpPost);
            responseJson = EntityUtils.toString(response.getEntity());

        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }

        try
        {
            JSONObject json = new JSONObject(responseJson);

            // Every key below is required: the first missing one jumps to the fallback, and any
            // fields set before it are then not passed on.
            result.isStealed = json.getString("isStealed");        	
            result.author = json.getString("author");
            result.contentName = json.getString("contentName");
            result.description = json.getString("description");
            result.bigLogo = json.getString("bigLogo");
            if (!"".equals(result.bigLogo)  && !UrlUtil.isHttpUrl(result.bigLogo))
            {
                result.bigLogo = "http://reading.example" + UrlUtil.ensureLeadingSlash(result.bigLogo);
            }
            
            result.stolenTimes = json.getString("stolenTimes");
            result.remainStolenTimes = json.getString("remainStolenTimes");
            result.availableChapters = json.getString("availableChapters");
            result.availableDays = json.getString("availableDays");
            result.contentId = json.getString("contentID");
            result.chapterId = json.getString("chapterID");
            // Set last, so it is true only when all eleven fields were read.
            isBookShelfLoaded = true;
        } catch (JSONException e1)
        {
            Logger.error("xr", "[OthersBookDetailTask] doInBackground bookshelf json Exception:" + e1.toString());
            // Not a book detail response: try to read the steal description instead
            JSONObject json;
            try
            {
                // Re-parses the same body; a reply that has a stealDesc key but lacks a detail key
                // yields status 3.
                json = new JSONObject(this.responseJson);
                stealDesc = json.getString("stealDesc");
                isBookShelfLoaded = false;
                return 3;
            } catch (JSONException e)
            {
                Logger.error("xr", "[OthersBookDetailTask] doInBackground stealbook json Exception:" + e.toString());
                e.printStackTrace();
                return 2;
            }
        }
        return 0;
    }

}
