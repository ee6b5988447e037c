/*
 * Loads cover images into ImageViews by trying the in-memory LRU cache first, then the file at the
 * path derived from the URL. Failing both, it starts a network download when connected. Downloads
 * wait in pendingRequests keyed by URL until DownloadHandler takes them out, decodes, caches and
 * sets the bitmap. Each view's tag holds the URL it currently wants, so a late result for an older
 * URL is not shown.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.BitmapUtil;

import java.util.HashMap;

/**
 * 图片加载器，加载成功的图片部分采用lrucache缓存机制 
 */
public final class ImageLoader {
	private final String tag = "ImageLoader";
	HashMap pendingRequests;
	private Handler handler = new DownloadHandler(this);
	private android.support.v4.util.LruCache cache;

	/**
	 * 增加LRUCache缓存功能
	 */
	ImageLoader() {
		// The cache gets an eighth of the heap limit in bytes; a 256 MB limit gives 32 MB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new BitmapLruCache(this,cacheSize);
		pendingRequests = new HashMap();
	}
	
	/**
	 * 加载封面
	 * 
	 * @param newImageUrl 图片地址
	 * @param imageView 图片控件
	 * @param newImageWidth 图片宽度
	 * @param newImageHeight 图片高度
	 * @return 若返回true，则成功获取到bitmap
	 */
	public boolean display(String newImageUrl, final ImageView imageView,
			int newImageWidth, int newImageHeight) {
		if (newImageUrl == null || imageView == null || newImageUrl.length() <= 0) {
			return false;
		}
		// The view is tagged before any lookup so setImageIfMatch can tell, here or in the
		// handler, whether the view still wants this URL.
		imageView.setTag(newImageUrl);
		final Bitmap cachedBitmap = getCachedBitmap(newImageUrl);
		if (cachedBitmap != null) {
			setImageIfMatch(imageView,newImageUrl, cachedBitmap);
			return true;
		}

		final String resolvedPath = BookCoverHelper.resolveCoverPath(newImageUrl);
		final Bitmap sdCardBitmap = BitmapUtil.decodeFileToSize(resolvedPath, newImageWidth, newImageHeight);
		if (sdCardBitmap != null) {
			setImageIfMatch(imageView,newImageUrl, sdCardBitmap);
			cacheBitmap(newImageUrl, sdCardBitmap);
			return true;
		}

		// save the image view.
		if (NetState.getInstance().isConnected()) {
			// open connection to download image
			Bundle data = new Bundle();

			HttpUtils.getContext();
			DownloadContentPresenter presenter = new DownloadContentPresenter(
					handler,
					DownloadAction.DOWNLOAD_IMAGE_HTTP);
			data.putString("url", newImageUrl);
			presenter.send(data);
			ImageRequest request = new ImageRequest(this);
			request.view = imageView;
			request.width = newImageWidth;
			request.height = newImageHeight;
			// A second call for the same URL before the first finishes replaces the entry, keeping
			// only the latest view and size.
			this.pendingRequests.put(newImageUrl, request);
		}
		// False means either a download is pending or nothing could be loaded while offline.
		return false;
	}
	
	static void setImageIfMatch(ImageView imageView, String imageUrl, Bitmap bitmap) {
		// A match also makes RadioOnDemandView redo its blurred background.
		if (imageView.getTag().toString().equals(imageUrl)) {
			imageView.setImageBitmap(bitmap);
			RadioOnDemandView.getInstance().applyBlurBackground();
		}
	}
	
	final void cacheBitmap(String url, Bitmap downloadBitmap) {
		// An existing entry is kept, so the first bitmap cached for a URL stays until evicted.
		if (getCachedBitmap(url) == null && downloadBitmap != null) {
			cache.put(url, downloadBitmap);
		}
	}
	
	private Bitmap getCachedBitmap(String url){
		return (Bitmap)cache.get(url);
	}
}
