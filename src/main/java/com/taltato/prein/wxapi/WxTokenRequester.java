/*
 * Builds GET requests for the token exchange, the token refresh and the user-info call, and runs
 * each one on a new thread. Each request method stores its type, reply handler and URL in fields,
 * then starts a thread on the shared RequestRunnable, which reads those fields through
 * fetchResponse. The worker reads them only when it runs, so a later request would replace them.
 * The auth handler's chain starts each step only from the previous reply.
 */
package com.taltato.prein.wxapi;

import android.os.Handler;

import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class WxTokenRequester {
	Handler handler;
	/**
	 * One Runnable is reused for every request, and each call starts a fresh Thread on it.
	 */
	Runnable worker = new RequestRunnable(this);
	private String url;
	RequestType requestType = null;
	static String cachedUrl = null;

	/**
	 * 用HttpGet向url执行请求，结果使用Json格式表示
	 */
	public final String fetchResponse() {
		StringBuffer sb = null;
		String result = null;
		BufferedReader br = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet();
			// 只记录不带参数的地址，避免密钥写入日志
			Logger.debug("RequestOfMM", "GET request: " + String.valueOf(url).split("\\?")[0]);
			get.setURI(new URI(this.url));
			HttpResponse response = client.execute(get);
			br = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			sb = new StringBuffer("");
			String line;
			// readLine strips line breaks, so a multi-line body comes back joined into one line.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 用授权code换取access_token
	 * 
	 * @param code
	 * @param handle
	 */
	public final void requestAccessToken(String code, Handler handle) {
		// Type and handler are set before the URL and the thread start, because the worker reads
		// all three.
		this.requestType = RequestType.ACCESS_TOKEN;
		this.handler = handle;

		// 替换为开发者自己的AppSecret，实际上应该是从服务器获取
		StringBuffer sb = new StringBuffer();
		sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
		sb.append("appid=YOUR_WX_APP_ID&");
		sb.append("secret=YOUR_WX_APP_SECRET&");
		sb.append("code=");
		sb.append(code);
		sb.append("&grant_type=authorization_code");
		this.url = sb.toString();

		new Thread(this.worker).start();
	}

	/**
	 * 根据传进来的refresh_token刷新access_token
	 * 
	 * @param refreshToken
	 * @param handle
	 */
	public final void refreshAccessToken(String refreshToken, Handler handle) {
		this.requestType = RequestType.REFRESH_TOKEN;
		this.handler = handle;
		StringBuffer sb = new StringBuffer();
		sb.append("https://api.weixin.qq.com/sns/oauth2/refresh_token?");
		sb.append("appid=YOUR_WX_APP_ID&");
		sb.append("grant_type=refresh_token&");
		sb.append("refresh_token=");
		sb.append(refreshToken);
		this.url = sb.toString();

		new Thread(this.worker).start();
	}

	/**
	 * 获取微信认证用户的信息，比如昵称、头像等
	 * 
	 * @param accessToken
	 * @param openId
	 * @param handle
	 */
	public final void requestUserInfo(String accessToken, String openId,
			Handler handle) {
		this.requestType = RequestType.USERINFO;
		this.handler = handle;
		StringBuffer sb = new StringBuffer();
		sb.append("https://api.weixin.qq.com/sns/userinfo?");
		sb.append("access_token=");
		sb.append(accessToken);
		sb.append("&");
		sb.append("openid=");
		sb.append(openId);
		sb.append("&");
		sb.append("lang=zh_CN");
		this.url = sb.toString();

		new Thread(this.worker).start();
	}
}
