/*
 * Ties the picture web view's page lifecycle to the loading indicator of the MnPaperPicture
 * singleton and to CMTrack analytics. A page start opens a key-value tracking event, records a
 * request stat and shows loading; a page finish closes that event, records a result stat and hides
 * loading. Loading a page resource URL can hide the indicator earlier. These steps run only while
 * a MnPaperPicture instance exists.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view client for the paper picture page; tracks page loads and
 * shows or hides the loading indicator.
 */
public final class PictureWebViewClient extends WebViewClient 
{
	private final String tag = "MnPaperPictureWebViewClient";
	/**
	 * Context handed to every CMTrack call.
	 */
	private Context context=null;

	public PictureWebViewClient(Context context) 
	{
		super();
		this.context = context;
	}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) 
		{
			return super.shouldOverrideKeyEvent(view, event);
		}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (MnPaperPicture.getInstance() != null) {
			Logger.debug("Marlo", "MnPaperPictureWebViewClient");
            CMTrack.getInstance();
            // Closes the key-value event opened by trackKVEventStart in onPageStarted.
            CMTrack.trackKVEventEnd(
                    this.context);
			
			recordStat("rate_visPapPicReS", "");
			MnPaperPicture.getInstance().dismissLoading();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		// When the URL is judged a page resource, loading is hidden before onPageFinished fires.
		if (StringUtils.isPageResourceUrl(url)
				&& MnPaperPicture.getInstance() != null) {
			MnPaperPicture.getInstance().dismissLoading();
		}
		// Runs for every resource, with or without an instance, to force a redraw of the view.
		view.refreshDrawableState();
		view.invalidate();
	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (MnPaperPicture.getInstance() != null) {
			Logger.debug("Marlo", "MnPaperPictureWebViewClient");
			Map<String, Object> map = new HashMap<String, Object>();
			String netState = NetState.getNetworkName();
			Logger.error("Marlo", netState);
			map.put("netState", netState);
            //开启打点事件标志
            CMTrack.getInstance();
            CMTrack.trackKVEventStart(
                    this.context);
			
			recordStat("rate_visPapPicRe", "");
			MnPaperPicture.getInstance().showLoading();

		}
		super.onPageStarted(view, url, favicon);
	}
    /**
     * Sends one named event with its value through CMTrack; both callers pass an empty value.
     */
    private void recordStat(final String tag, final String value){
        CMTrack.getInstance();
        CMTrack.trackEvent(
                this.context,
                tag,
                value);
    }
}
