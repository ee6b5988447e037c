package com.obletec.bplusc.reader.fm.ondemand;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.reader.fm.AccessToken;
import com.obletec.bplusc.reader.fm.RadioProgramLoader;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 获取到节目单列表
 */
public final class ProgramListTask extends AsyncTask {

	private String result = "";

	private String page = "0";
	private String pageSize = "30";

	private Handler handler = null;

	private String radioId = "";

	public ProgramListTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	private Integer requestPrograms(String... params) {
		if (params.length < 4) {
			return 5;
		} else {
			if (!StringUtils.isEmpty(params[0])) {
				radioId = params[0];
			} else {
				return 5;
			}

			if (!StringUtils.isEmpty(params[1])) {
				page = params[1];
			}

			if (!StringUtils.isEmpty(params[2])) {
				pageSize = params[2];
			}

			if (!StringUtils.isEmpty(params[3])) {
				String url = RadioProgramLoader.apiHost + "/v6/media/channelondemands/"
						+ params[0]
						+ "/programs/curpage/"
						+ page
						+ "/pagesize/" + pageSize + "?access_token=" + params[3];

				HttpPost httpPost = new HttpPost(url);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				httpPost.addHeader("User-Agent",
						AppConfig.getUserAgent());
				httpPost.addHeader("client_version",
						AppConfig.getAppVersion());
				httpPost.addHeader("terminalUniqueId",
						PhoneStateManager.getInstance().getCachedImsi());

				try {
					HttpResponse response = httpClient.execute(httpPost);
					result = EntityUtils.toString(response.getEntity());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return 1;
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					return 1;
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					return 1;
				} catch (IOException e) {
					e.printStackTrace();
					return 1;
				}
			} else {
				return 5;
			}
		}
		return 0;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestPrograms(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object obj) {
		Integer success = (Integer) obj;
		Message msg = new Message();
		msg.what = 8;
		if (success.intValue() != 0) {
			AccessToken.getInstance().setErrorMessage("request failure");
			msg.obj = "request failure";
		} else {
			msg.obj = result;
		}
		Bundle data = new Bundle();
		data.putString("radio_id", radioId);
		msg.setData(data);
		this.handler.sendMessage(msg);
	}
}
