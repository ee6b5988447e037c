/*
 * Loads another user's shelf data and reports it to OthersBookShelfActivity under request code 0.
 * requestBookShelf formats the token into StealBookUrls.bookActionUrl on host and posts it. It
 * then copies the visibility flags, follow relation, links, the recently read book and the
 * bookmark list into a BookShelfInfo. Relative links are made absolute with UrlUtil, and bookmarks
 * are de-duplicated by content id through the bookIds list. Status is 0 on success, 1 when the
 * request fails and 2 when any expected key is missing.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.stealbook.StealBookUrls;
import com.obletec.bplusc.reader.stealbook.model.BookShelfInfo;
import com.obletec.bplusc.reader.stealbook.ui.OthersBookShelfActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookShelfTask extends AsyncTask
{
    /**
     * The base address is also read by BookDetailTask and StealBookTask when they build their
     * URLs. It is read at request time, so a change affects later requests of all three tasks.
     */
    public static String host = "http://reading.example";

    private String responseJson;

    private OthersBookShelfActivity activity;

    private BookShelfInfo result;

    /**
     * Holds the ids already accepted from the current bookMarkList, so repeats can be dropped.
     */
    private ArrayList bookIds;

    public BookShelfTask(Context activity)
    {
        this.activity = (OthersBookShelfActivity) activity;
        bookIds = new ArrayList();
        result = new BookShelfInfo();
        responseJson = "{ \"bookShelfVisible\":\"1\", "
                + " \"spaceVisible\":\"1\", "
                + " \"attentionRelation\":\"1\", "
                + " \"attentionUrl\":\"http://www.baidu.com\", "
                + " \"enterSpaceURL\":\"http://www.baidu.com\", "
                + " \"recentlyReadBook\":{ "
                + "\"recentlyReadBookID\":\"123\", "
                + "\"recentlyReadBookName\":\"ABCDE\", "
                + "\"recentlyReadBookURL\":\"http://www.baidu.com\"}, "
                + "\"bookMarkList\":["
                + "{ \"contentID\":\"365925931\", "
                + "\"contentName\":\"aaaaaa\", "
                + "\"bigLogo\":\"http://reading.example/rbc/cover_file/5929/365925929/20111018104151/cover180240.jpg\" },"
                + "{ \"contentID\":\"365925931\", "
                + "\"contentName\":\"bbbbbbb\", "
                + "\"bigLogo\":\"http://hiphotos.baidu.com/baidu/pic/item/7d8aebfebf3f9e125c6008d8.jpg\"}]}";
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return requestBookShelf((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {

        int userStatus = ((Integer) result).intValue();
        // The same BookShelfInfo is passed even on status 1 or 2, possibly with only some fields
        // set.
        activity.onTaskResult(0, userStatus, this.result);
    }

    /**
     * 请求书架信息
     */
    private Integer requestBookShelf(String... param)
    {

        String token = param[0];
        // params[0] is the token. host is joined before formatting, so the token fills whatever
        // format specifier bookActionUrl holds.
        String serverUrl = String.format(host + StealBookUrls.bookActionUrl, token);

        serverUrl = AppConfig.removeNullTokenId(serverUrl);

        try
        {
            // Get the request
            HttpPost groupRecommendPost = new HttpPost(serverUrl);
            // Timeout Limit
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpUtils.addRequestHeaders(groupRecommendPost);

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(groupRecommendPost);
            responseJson = EntityUtils.toString(response.getEntity());

        } catch (IOException e)
        {
            e.printStackTrace();
            return 1;
        }
        Logger.debug("shelftask", responseJson);
        try
        {
            JSONObject json = new JSONObject(responseJson);
            // getString and getJSONObject throw on a missing key, so a reply lacking any of these
            // fields, including the recentlyReadBook object, fails as a whole with status 2.
            result.bookShelfVisible = json.getString("bookShelfVisible");
            result.spaceVisible = json.getString("spaceVisible");
            result.attentionRelation = json.getString("attentionRelation");
            result.attentionUrl = json.getString("attentionUrl");
            if (!"".equals(result.attentionUrl) && !UrlUtil.isHttpUrl(result.attentionUrl))
            {
                result.attentionUrl = "http://reading.example" + UrlUtil.ensureLeadingSlash(result.attentionUrl);
            }

            result.enterSpaceUrl = json.getString("enterSpaceURL");
            if (!"".equals(result.enterSpaceUrl) && !UrlUtil.isHttpUrl(result.enterSpaceUrl))
            {
                result.enterSpaceUrl = "http://reading.example" + UrlUtil.ensureLeadingSlash(result.enterSpaceUrl);
            }

            JSONObject recentlyReadBook = json.getJSONObject("recentlyReadBook");
            result.recentlyReadBookId = recentlyReadBook.getString("recentlyReadBookID");
            result.recentlyReadBookName = recentlyReadBook.getString("recentlyReadBookName");
            result.recentlyReadBookUrl = recentlyReadBook.getString("recentlyReadBookURL");
            if (!"".equals(result.recentlyReadBookUrl) && !UrlUtil.isHttpUrl(result.recentlyReadBookUrl))
            {

                result.recentlyReadBookUrl = "http://reading.example" + UrlUtil.ensureLeadingSlash(result.recentlyReadBookUrl);
            }
            Logger.debug("shelftask", "recentlyReadBookURL: " + result.recentlyReadBookUrl);

            JSONArray jsonArray = json.getJSONArray("bookMarkList");
            // A new list is created on each parse, and books are appended in reply order.
            result.bookMarkList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject object = (JSONObject) jsonArray.get(i);
                ShelfBook shelfBook = new ShelfBook();
                String contentId = object.getString("contentID");
                // Bookmarks with an empty contentID are skipped entirely.
                if (!"".equals(contentId))
                {
                    // Skip books whose id was already added
                    boolean isRepeat = true;
                    // Both branches add an unseen id and clear isRepeat, so the first occurrence
                    // of an id wins: ids 7, 7, 9 yield two books, 7 then 9.
                    if (bookIds.isEmpty())
                    {
                        bookIds.add(contentId);
                        isRepeat = false;

                    } else if (!bookIds.contains(contentId))
                    {
                        bookIds.add(contentId);
                        isRepeat = false;
                    }

                    if (!isRepeat)
                    {

                        shelfBook.bookId = contentId;
                        // bookId2 receives contentName and title receives bigLogo; the cover
                        // address then gets the same relative-to-absolute rule as the links above.
                        shelfBook.bookId2 = object.getString("contentName");
                        shelfBook.title = object.getString("bigLogo");
                        if (!"".equals(shelfBook.title) && !UrlUtil.isHttpUrl(shelfBook.title))
                        {
                            shelfBook.title = "http://reading.example" + UrlUtil.ensureLeadingSlash(shelfBook.title);
                        }
                        result.bookMarkList.add(shelfBook);
                    }
                }
            }
            // Emptied once the loop has finished building the list.
            bookIds.clear();
        } catch (JSONException e1)
        {
            Logger.error("shelftask", "bookshelf json Exception:" + e1.toString());
            e1.printStackTrace();
            return 2;
        }
        return 0;
    }

}
