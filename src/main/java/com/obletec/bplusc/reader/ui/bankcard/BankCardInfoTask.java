/*
 * Background task that asks the server for the user's bank-card binding and hands a status code
 * and a BankCardInfo back to the calling PayAccountManagerActivity. doInBackground builds the
 * request address from the terminal id, adds auth parameters, and posts with the app's request
 * headers. onPostExecute then calls onRequestResult on the UI thread. The status code is 0 on
 * success, 1 if the request fails, and 2 if the JSON cannot be read.
 */
package com.obletec.bplusc.reader.ui.bankcard;

import android.content.Context;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.reader.ui.PayAccountManagerActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class BankCardInfoTask extends AsyncTask{
	
	private PayAccountManagerActivity activity;
	private String resultJson = "{ \"resultcode\":\"0\",  \"resultdesc\":\"\"}";
	private BankCardInfo info;
	
	@Override
	protected final Object doInBackground(Object... params) {
		return queryBankCardInfo();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// The result is always the Integer code from queryBankCardInfo, so this cast does not
		// fail.
		Integer i = (Integer) result;
		activity.onRequestResult(i, info);
	}

	public BankCardInfoTask(Context context) {
		// The context must be a PayAccountManagerActivity, or this cast throws ClassCastException.
		activity = (PayAccountManagerActivity) context;
		info = new BankCardInfo();
	}
	
	@Override
	protected final void onPreExecute() {
		Logger.error("BankCardTask", "开始执行 ----------------->>>       Start");
		super.onPreExecute();
	}
	
	/** Returns 0 on success, 1 if the request failed, 2 if the response could not be parsed. */
	private Integer queryBankCardInfo() {
		
		String terminalId = HttpUtils.getTerminalId();
		String bankCardUrl = String.format(
				"http://wap.reader.example/rbc/p/getBindBankCardInfo.jsp?vt=9&cm=%1$s",
				terminalId);
		bankCardUrl = AppConfig.appendAuthParam(bankCardUrl);
		Logger.error("BankCardTask", "Url: --->>  " + bankCardUrl);
		
		try {
			HttpPost otHttpPost = new HttpPost(bankCardUrl);
			HttpClient httpClient = null;
			HttpResponse httpResponse = null;
			BasicHttpParams parmas = new BasicHttpParams();
			// 30000 ms is used for both the connect timeout and the socket read timeout.
			int timeout = 30000;
			HttpConnectionParams.setConnectionTimeout(parmas, timeout);
			HttpConnectionParams.setSoTimeout(parmas, timeout);
			httpClient = new DefaultHttpClient(parmas);
			HttpUtils.addRequestHeaders(otHttpPost);

			httpResponse = httpClient.execute(otHttpPost);
			// The body is read whatever the HTTP status is. A body that is not valid JSON, or that
			// lacks the keys, therefore ends as code 2 rather than 1.
			resultJson = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
       
		try {
			// Fields are filled in order. For example, if "isBind" is present but "bankCardNum" is
			// missing, isBind stays set while the other two stay null, and the code is 2.
			JSONObject bankCardJson = new JSONObject(resultJson); 
			info.isBind = bankCardJson.getString("isBind");
			info.bankCardNum = bankCardJson.getString("bankCardNum");
			info.bindUrl = bankCardJson.getString("BindURL");
			Logger.debug("BankCardTask", "doInBackground bankCardJson.bindURL : " + info.bindUrl);
		}catch (Exception e) {
			return 2;
		}
		
		return 0;
	}
}
