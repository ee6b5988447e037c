/*
 * Fetches DRM tickets for one content id on its own thread. It uses either a single URL chosen by
 * URL type or each non-empty entry of a URL array, and puts the results into a Message whose
 * bundle carries the content id.
 */
package com.obletec.bplusc.ebook;

import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.file.listener.MebProgressListener;
import com.obletec.bplusc.util.StringUtils;

public final class ContentDownloadThread extends Thread implements MebProgressListener {

	private String contentId;

	private String url;

	private String[] urls;

	public ContentDownloadThread(String _cid, String _url, String _urlType) {
		contentId = _cid;
		// Types 1 and 3 use the content id itself as the URL, and types 2 and 6 use the given URL;
		// any other value leaves url null.
		switch (StringUtils.parseInt(_urlType)) {
			case 1:
			case 3:
				url = _cid;
				break;
			case 2:
			case 6:
				url = _url;
			default:
				break;
		}
	}

	public ContentDownloadThread(String _cid, String[] ina) {
		contentId = _cid;
		urls = ina;
	}

	@Override public final void run() {
		Message downloadProgress = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("CONTENT_ID_TAG", contentId);
		if (!StringUtils.isEmpty(url)) {
			downloadProgress.obj = DrmCertManager.getInstance().getTicket(url, this, true, true);
		} else if (urls != null) {
			// keys keeps the URL array's indexes, and an empty URL leaves null at its slot.
			String[] keys = new String[urls.length];
			for (int i = 0; i < urls.length; i++) {
				if (!StringUtils.isEmpty(urls[i])) {
					keys[i] = DrmCertManager.getInstance().getTicket(urls[i], this, true, true);
				}
			}
			downloadProgress.obj = keys;
		}
		downloadProgress.setData(bundle);
		super.run();
	}

	public final void destroy() {}

	@Override public final void onProgress(int percent) {}
}
