/*
 * Runs on a worker thread: it downloads a page, extracts a stream address from its text and
 * reports to the owner's handler through numbered messages. Message 0 is sent before the request
 * so the loading dialog appears. Message 3 carries the extracted address, or null, under "value"
 * together with the playback context. Message 2 reports any exception so the loading dialog is
 * hidden.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.Logger;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** 根据wap视频页面获取视频流地址 */
final class StreamUrlFetcher implements Runnable {

	final VideoPlayHelper owner;
	
	private final String url;
	/** 播放视频context */
	private final Context context;
	
	StreamUrlFetcher(VideoPlayHelper owner, String url, Context context) {
		this.owner = owner;
		
		this.url = url;
		this.context = context;
	}
	
	@Override
	public final void run() {
		Message msgStart = new Message();
        msgStart.what = 0;
        owner.handler.sendMessage(msgStart);
		HttpParams httpParams = new BasicHttpParams();
		// Connect and read timeouts are both 12 seconds, so a stalled request ends in the catch
		// block and sends message 2.
		HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
		HttpConnectionParams.setSoTimeout(httpParams, 12000);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(url);

		HttpUtils.addRequestHeaders(httpGet);

		try {
			HttpResponse response = client.execute(httpGet);
			InputStream is = response.getEntity().getContent();
			String res = VideoPlayHelper.readStream(is);
			Logger.debug(owner.logTag, "res = " + res);
			String rt = null;
			if (res != null) {
				// The text from the marker onward is split on double quotes and the third piece is
				// taken. For example, rstp_url":"x" splits into rstp_url, : and x, giving x. A
				// missing marker makes indexOf return -1, and substring then throws; that
				// exception is caught below and sent as message 2.
				int begin = res.indexOf("rstp_url");
				res = res.substring(begin);
				String[] items = res.split("\"");
				if (items != null && items.length >= 3) {
					rt = items[2];
				}
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", rt);
			msg.setData(data);
			// The context travels in msg.obj so the handler can start the player activity from it.
			msg.obj = context;
			msg.what = 3;
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
	        Message msgEnd = new Message();
	        msgEnd.what = 2;
	        owner.handler.sendMessage(msgEnd);
	        e.printStackTrace();
		}
	}

}
