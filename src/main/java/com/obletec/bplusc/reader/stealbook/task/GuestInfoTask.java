/*
 * Fetches one page of the visitor list and hands it to GuestListActivity. requestGuestList reads a
 * token, a count value and a page number from its arguments and posts the query. It then copies
 * the totals and every guest record, as GuestEntry objects, into a GuestListResult. onPostExecute
 * passes the page number, not a fixed task code, as the first argument of onTaskResult, together
 * with the status. The status is 0 on success, 1 when the request fails and 2 when any key is
 * missing.
 */
package com.obletec.bplusc.reader.stealbook.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.stealbook.model.GuestEntry;
import com.obletec.bplusc.reader.stealbook.model.GuestListResult;
import com.obletec.bplusc.reader.stealbook.ui.GuestListActivity;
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

public final class GuestInfoTask extends AsyncTask
{
    /** The shelf server; tests point it at this machine. */
    public static String host = "http://reading.example";

    private String responseJson;

    private GuestListActivity activity;

    /**
     * Shared between the worker and onPostExecute, and sent to the activity on every status, so it
     * may be partly filled.
     */
    private GuestListResult result;
    
    /**
     * Stays 0 when params[2] is absent or not an integer.
     */
    private int page;
    
    
    	public GuestInfoTask(Context activity) {
		// The cast throws ClassCastException unless the Context is a GuestListActivity.
		this.activity = (GuestListActivity)activity;
		result = new GuestListResult();
		this.responseJson = "{ \"totalGuests\":\"2\", "
            + " \"start\":\"1\", "
            + " \"count\":\"2\", "
            + " \"guestList\":[{ \"msisdn\":\"msisdn\", "
            + "\"accountName\":\"accountName\", "
            + "\"nickName\":\"1_nickName\", "
            + "\"sex\":\"1\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"0\", "
            + "\"isSteal\":\"0\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"测试\", "
            + "\"time\":\"11-11 14:00\" },"
            + "{ \"msisdn\":\"msisdn\", "
            + "\"accountName\":\"2_accountName\", "
            + "\"nickName\":\"\", "
            + "\"sex\":\"2\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"100\", "
            + "\"isSteal\":\"0\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"测试测试测试测试测试测试测试2\", "
            + "\"time\":\"11-11 14:00\" },"
            + "{ \"msisdn\":\"3_msisdn\", "
            + "\"accountName\":\"\", "
            + "\"nickName\":\"\", "
            + "\"sex\":\"-1\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"2000\", "
            + "\"isSteal\":\"1\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"1\", "
            + "\"time\":\"11-11 14:00\" },"
            + "{ \"msisdn\":\"\", "
            + "\"accountName\":\"\", "
            + "\"nickName\":\"\", "
            + "\"sex\":\"1\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"500\", "
            + "\"isSteal\":\"1\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"1\", "
            + "\"time\":\"11-11 14:00\" },"
            + "{ \"msisdn\":\"msisdn\", "
            + "\"accountName\":\"accountName\", "
            + "\"nickName\":\"5_nickName\", "
            + "\"sex\":\"\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"9999999\", "
            + "\"isSteal\":\"0\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"测试\", "
            + "\"time\":\"11-11 14:00\" },"
            + "{ \"msisdn\":\"msisdn\", "
            + "\"accountName\":\"accountName\", "
            + "\"nickName\":\"6_nickName\", "
            + "\"sex\":\"1\", "
            + "\"userHeadImgUrl\":\"1\", "
            + "\"distance\":\"99999990\", "
            + "\"isSteal\":\"1\", "
            + "\"contentID\":\"1\", "
            + "\"contentName\":\"测试\", "
            + "\"time\":\"11-11 14:00\" }]}";
    }
    
    @Override
    protected final Object doInBackground(Object... params) {
        return requestGuestList((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        int userStatus = ((Integer)result).intValue();
        // page is echoed as the first argument, so the caller receives the number it passed in
        // params[2], or 0.
        activity.onTaskResult(page, userStatus, this.result);
    }

    /**
     * 请求到访书友
     */
    private Integer requestGuestList(String... params) {

    	// params[0] is the token, params[1] a count value and params[2] the page number.
    	String token = params[0];
    	String perPageCount = params[1];
    	
    	// Catching Exception covers both a non-numeric value and a missing third argument. Either
    	// way the request still goes out, with page left at 0.
    	try{
    		page = Integer.parseInt(params[2]);
    	}catch(Exception e){
    		e.printStackTrace();
    	}

        // Uses this class's own host. The page query parameter is filled from params[1]; the
        // parsed page number is only reported back.
        String guestUrl = String.format(host + "/hbc/p/fangkejilu.jsp?vt=9&tokenid=%s&page=%s",token,perPageCount);
        guestUrl = AppConfig.removeNullTokenId(guestUrl);
        
        try
        {
            // Get the request
            HttpPost httpPost = new HttpPost(guestUrl);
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
            e.printStackTrace();
            // Only IOException maps to status 1.
            return 1;
        }
        
        try {
        	JSONObject json = new JSONObject(responseJson);
    		
    		// totalGuests, start and count are kept as strings, and a missing key aborts with
    		// status 2.
    		result.totalGuests = json.getString( "totalGuests" );
    		result.start = json.getString( "start" );
    		result.count = json.getString( "count" );
    		
    		JSONArray jsonArray = json.getJSONArray("guestList");
    		result.guestList = new ArrayList();
    		for(int i=0;i<jsonArray.length();i++){
    			// Each element is cast to an object and must carry all ten keys below. The first
    			// missing key ends parsing with status 2 and leaves the earlier entries in the
    			// list.
    			JSONObject object = (JSONObject)jsonArray.get(i);
    			
    			GuestEntry entry = new GuestEntry();
    			
    			entry.msisdn = object.getString("msisdn");
    			entry.accountName = object.getString("accountName");
    			entry.nickName = object.getString("nickName");
    			entry.sex = object.getString("sex");
    			// userHeadImgUrl is stored as given, without the relative-to-absolute rule the
    			// shelf tasks apply.
    			entry.headImgUrl = object.getString("userHeadImgUrl");
    			entry.distance = object.getString("distance");
    			entry.isSteal = object.getString("isSteal");
    			entry.contentId = object.getString("contentID");
    			entry.contentName = object.getString("contentName");
    			entry.time = object.getString("time");

    			result.guestList.add(entry);
    		}
    		
    	} catch (JSONException e) {
    		Logger.error("xr", "[GuestInfoActionTask] doInBackground json Exception:" + e.toString());
    		e.printStackTrace();
    		return 2;
    	}
       return 0;
    }
}
