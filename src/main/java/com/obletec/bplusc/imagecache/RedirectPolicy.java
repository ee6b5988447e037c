/*
 * Decides redirects for an Apache HttpClient request: only the status codes 301, 302, 303 and 307
 * are followed, and the target comes from the first Location header.
 */
package com.obletec.bplusc.imagecache;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

/**
 * 处理重定向的处理类
 *  
 */
final class RedirectPolicy implements RedirectHandler {
	/**
	 * 重写isRedirectRequested方法
	 * 根据返回码决定是否重定向
	 * 
	 */
	public final boolean isRedirectRequested(HttpResponse httpResponse, HttpContext context) {
	    
		// 获取返回码
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		
		if (statusCode == 301 || statusCode == 302
				|| statusCode == 303 || statusCode == 307) {
			return true;
		}
		return false;
	}

	/**
	 * 重写getLocationURI方法
	 * 获取重定向的URI
	 * 
	 */
	public final URI getLocationURI(HttpResponse httpResponse, HttpContext context) {
	    
		URI uri = null;
		
		// 从返回头中获取location
		Header locationHeader = httpResponse.getFirstHeader("location");
		if (null != locationHeader) {
			
			// 获取重定位的地址
			String urlString = locationHeader.getValue();
			if (urlString != null) {
				// The header value is used as given, without resolving a relative path against the
				// request; a malformed value makes URI.create throw IllegalArgumentException, and
				// a missing header gives null.
				uri = URI.create(urlString);
			}
		}
		return uri;
	}
}
