/*
 * A JSWebView whose loadUrl lets through empty URLs, javascript URLs and parseable URLs whose host
 * equals or ends in the filter pattern, and shows the bundled error.html for anything else.
 * Filtering is on only in the FORMAL build mode, set once in a static block and changeable through
 * setFilter and setPattern. The static isUrlValide check is also used by ExternalWebPage to decide
 * which URLs to remember.
 */
package com.obletec.bplusc.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BuildMode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class FilterWebView  extends JSWebView{

	/**
	 * 是否启动配置过滤
	 */
	static private boolean isFilter = true;
	
	/**
	 * 过滤的url包含的关键字
	 */
	static private String filterPattern = "reader.example";

	/**
	 * 上下文
	 */
	Context mContext;
		
	
	static{
		isFilter = AppConfig.buildMode == BuildMode.FORMAL;
	}
	
	
	public FilterWebView(Context context) {
		super(context);
		this.mContext = context;
	}

	public FilterWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void loadUrl(String url) {
		if(!isFilter){
			super.loadUrl(url);
		}else{
			//正式环境才打开过滤功能
			if( TextUtils.isEmpty(url) ){
				super.loadUrl(url);
			}else if( url.startsWith("javascript") ){
				super.loadUrl(url);
			}else if( isUrlValide(url) ){
				super.loadUrl(url);
			}else{
				loadErrorPage();
			}
		}
		
	}
	
	/**
	 * 加载页面不存在的错误页
	 */
	private void loadErrorPage(){
		String str = AppConfig.readAssetFile(mContext, "error.html");
		loadDataWithBaseURL("file:///android_asset/error.html", str, "text/html",
				"utf-8", null);
	}
	
	
	/**
	 * Always true when filtering is off; otherwise an unparseable URL fails, e.g. a relative path
	 * throws MalformedURLException.
	 */
	public static boolean isUrlValide(String url){
		boolean isInWhite = true;
		
		if (isFilter) {
			try { 
	            URL url_ = new URL(url);
	            if(isHostMatched(url_.getHost(), filterPattern)){
	            	isInWhite = true;
	            }else{
	            	isInWhite = false;
	            }
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            isInWhite = false;
	        }catch (Exception e) {
	           e.printStackTrace();
	           isInWhite = false;
	        }
		}
		
		return isInWhite;
	}
	
	private static boolean isHostMatched(String host, String pattern) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(pattern)) {
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		String p = pattern.toLowerCase(Locale.US);
		// A leading dot in the pattern is dropped, so ".reader.example" matches the same hosts as
		// "reader.example".
		if (p.startsWith(".")) {
			p = p.substring(1);
		}
		// Matches the host itself or any subdomain: a.reader.example passes, while xreader.example
		// and reader.example.net do not.
		return h.equals(p) || h.endsWith("." + p);
	}
	
	public static void setFilter(boolean filter) {
		isFilter = filter;
	}
	
	public static void setPattern(String pattern) {
		filterPattern = pattern;
	}
}
