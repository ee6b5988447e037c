/*
 * Static helpers for the paper reader pages: display metrics, a network check, building play and
 * paper page links, and cutting the fontLevel, tokenid and jsessionid parts out of links. In any
 * build mode other than FORMAL, both link builders switch to a test base. Every method accepts
 * null for its object arguments and returns a fallback for it.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BuildMode;
import com.obletec.bplusc.util.Logger;

/**
 * 书报刊阅读页面工具类
 * 
 */
public final class PaperUtils {

	/**
	 * 得到当前上下文的DisplayMetrics数据类结构
	 * 
	 * @param context
	 *            上下文环境对象
	 * @return 数据类结构
	 */
	public static DisplayMetrics getDisplayMetrics(final Context context) {
		// A null context yields a fresh, unset DisplayMetrics; otherwise the metrics come from the
		// application context's resources.
		DisplayMetrics dm = new DisplayMetrics();
		if (null != context) {
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
		}
		return dm;
	}

	/**
	 * 检查当前是否有可用连接
	 * 
	 * @param context
	 *            上下文环境对象
	 * @return true:有网络连接；false:无网络连接
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean result = false;

		if (context != null) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// If Wi-Fi is switched on and associated with a network, the result is true;
			// otherwise ConnectivityManager is consulted.
			if (wm.isWifiEnabled() && wm.getConnectionInfo() != null
					&& wm.getConnectionInfo().getNetworkId() != -1) {
				result = true;
			} else {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivity != null) {
					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {
						// Only a network in CONNECTED state counts, and the first one found ends
						// the search.
						for (int i = 0; i < info.length; i++) {
							if (info[i].getState() == NetworkInfo.State.CONNECTED) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 在基础链接后拼接参数，非正式环境使用测试链接
	 * 
	 * @param urlTemp
	 *            要拼接的参数
	 * @return 拼接后的链接
	 */
	public static String getPlayUrl(final String urlTemp) {
		String url = "http://wap.obletec.com/bbc/p/fb_pl.jsp?vt=3";

		if (AppConfig.buildMode != BuildMode.FORMAL) {
			url = "http://211.140.7.143:8086/bbc/p/test_ply.jsp?vt=3";
		}

		// urlTemp is appended verbatim, so it must carry its own separator: "&bid=5" makes the
		// link end in "vt=3&bid=5". Null, empty or whitespace-only input returns the base alone.
		if (urlTemp != null && !"".equals(urlTemp.trim())) {
			url = url + urlTemp;
		}
		return url;
	}

	/**
	 * Index 1 to 8 chooses a base link ending in "bid=", so paperBaseUrl supplies that value; any
	 * other index leaves url null at this point.
	 */
	public static String getPaperUrl(int index, String paperBaseUrl) {
		String url = null;
		switch (index) {
		case 1:
			url = "http://wap.obletec.com/rbc/p/book_lastpage.jsp?vt=3&bid=";
			break;
		case 2:
			url = "http://wap.obletec.com/rbc/p/plmore.jsp?&vt=3&f=8265&pg=972&ftl_pltype=1&bid=";
			break;
		case 3:
			url = "http://wap.obletec.com/rbc/p/ts_lastpage.jsp?vt=3&bid=";
			break;
		case 4:
			url = "http://wap.obletec.com/cbc/p/mytj.jsp?vt=3&bid=";
			break;
		case 5:
			url = "http://wap.obletec.com/rbc/p/putMonTicket.jsp?vt=3&bid=";
			break;
		case 6:
			url = "http://wap.obletec.com/rbc/a/toRewardPage?vt=3&bid=";
			break;
		case 7:
			url = "http://wap.obletec.com/cbc/p/monthlyAdvance.jsp?vt=3&bid=";
			break;
		case 8:
			url = "http://wap.obletec.com/mbc/p/multiplemonthly.jsp?vt=3&bid=";
			break;

		default:
			break;
		}
		// A non-formal build discards the index choice and gives every index the same test link.
		if (AppConfig.buildMode != BuildMode.FORMAL) {
			url = "http://211.140.7.143:8086/bbc/p/test_ply.jsp?vt=3";
		}
		if (paperBaseUrl != null && !"".equals(paperBaseUrl.trim())) {
			Logger.info("ZM", "url.....1 = " + url + paperBaseUrl);
			url = url + paperBaseUrl;
		}
		return url;
	}

	/**
	 * 截掉URL中fontLevel及其之后的部分
	 * 
	 * @param url
	 * @return String
	 */
	public static String stripFontLevel(final String url) {
		String ret = null;
		// null, blank and the literal "null" return an empty string, whereas the two strip methods
		// below return such input unchanged.
		if (url == null || "".equals(url.trim())
				|| "null".equals(url.trim())) {
			ret = "";
			return ret;
		}
		ret = url;
		int index = ret.indexOf("fontLevel=");
		// Drops the character before the key, normally its separator, and all that follows: in
		// "a?b=1&fontLevel=2" the key is at 6, so substring(0, 5) gives "a?b=1". A key at position
		// 0 or 1 leaves the url whole.
		if (index != -1) {
			if (index > 1) {
				index = index - 1;
				ret = ret.substring(0, index);
			}
		}
		return ret;
	}

	/**
	 * 处理URL中tokenid
	 * 
	 * @param url
	 * @return String
	 */
	public static String stripTokenId(final String url) {
		String ret = null;
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			return url;
		}
		ret = url;
		try {
			int index = ret.indexOf("tokenid=");
			if (index != -1) {
				String tokenString = "";
				// The span ends at the next "?" after the key, else the next "&", else the end,
				// and starts one character before the key so its separator goes too:
				// "p?vt=3&tokenid=ab&x=1" loses "&tokenid=ab" and becomes "p?vt=3&x=1".
				int endIndex = ret.indexOf("?", index);
				if (endIndex == -1) {
					endIndex = ret.indexOf("&", index);
				}
				if (endIndex == -1) {
					tokenString = ret.substring(index - 1, ret.length());
				} else {
					tokenString = ret.substring(index - 1, endIndex);
				}
				if (tokenString != null && !"".equals(tokenString)) {
					ret = ret.replace(tokenString, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 处理URL中jsessionid
	 * 
	 * @param url
	 * @return String
	 */
	public static String stripJsessionId(final String url) {
		String ret = null;
		if (url == null || "".equals(url) || "null".equalsIgnoreCase(url)) {
			return url;
		}
		ret = url;
		try {
			int index = ret.indexOf("jsessionid=");
			if (index != -1) {
				String jsessionidString = "";
				// Unlike stripTokenId the span starts at the key itself, keeping the separator
				// before it: "a;jsessionid=XY?b=1" becomes "a;?b=1". replaceAll reads the span as
				// a regular expression, not literal text.
				int endIndex = ret.indexOf("?", index);
				if (endIndex == -1) {
					endIndex = ret.indexOf("&", index);
				}
				jsessionidString = ret.substring(index, endIndex);
				if (jsessionidString != null && !"".equals(jsessionidString)) {
					ret = ret.replaceAll(jsessionidString, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
