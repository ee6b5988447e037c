/*
 * Loads images into ImageViews through three tiers. It first tries a byte-sized memory cache, then
 * a local cover file decoded on a background pool. If neither exists and the network is up, it
 * starts an HTTP download. Each view is tagged with its url first, and a result is applied only if
 * that tag still matches, so a reused view shows only its latest request. Downloads record the
 * waiting view and size in downloadingMap under the url for the download handler to read back. One
 * instance is created through a holder class when it is first requested.
 */
package com.obletec.bplusc.controls;

import android.os.AsyncTask;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.AppConfig;

import java.io.File;
import java.util.HashMap;

/**
 * A singleton image loader.
 */
public final class ImageLoader
{
	private final String tag = "ImageLoader";
	android.support.v4.util.LruCache<String, Bitmap> memoryCache;  
	HashMap downloadingMap;
	private Handler downloadHandler;

	private ImageLoader()
	{
		super();
		
		// an eighth of the maximum heap
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new BitmapLruCache(this, maxMemory);
		downloadHandler = new DownloadResultHandler(this);
		downloadingMap = new HashMap<String, PendingLoad>();
	}

	/**
	 * Package-private route to the private constructor for the holder class; the byte argument is
	 * ignored.
	 */
	ImageLoader(byte unused)
	{
		this();
	}

	public static ImageLoader getInstance()
	{
		return ImageLoaderHolder.instance;

	}

	/**
	 * load Image from local or net.
	 * 
	 * @param imgUrl
	 * @param imageView
	 * @param width
	 * @param height
	 * @return true if the bitmap was taken from the memory cache
	 */
	public boolean loadImage(String imgUrl, ImageView imageView, int width,
			int height)
	{

		Logger.info(tag, "[ImageLoader] loadImage imgUrl = " + imgUrl);
		// A null or empty url or a null view returns false without touching the view's tag.
		if (imgUrl == null || imageView == null || imgUrl.length() <= 0)
		{
			return false;
		}
		// tag the view with its url so that late results can be matched
		imageView.setTag(imgUrl);
		Bitmap bitmap = getBitmapFromCache(imgUrl);

		// A cache hit still goes through the tag check and returns true; the local and network
		// paths return false because their bitmap arrives later.
		if (bitmap != null)
		{
			Logger.info(tag, "[ImageLoader] loadImage get Bitmap From LruCache");
			setBitmapIfMatches(imageView, imgUrl, bitmap);
			return true;
		}
		
		String filePath;
		filePath = BookCoverHelper.resolveCoverPath(imgUrl);
		if (fileExists(filePath))
		{
			Logger.info(tag, "[ImageLoader] loadImage get Bitmap From Local");
			loadFromLocal(imgUrl, imageView, width, height,filePath);
		}
		else
		{
			Logger.info(tag, "[ImageLoader] loadImage get Bitmap From Net");
			// With no connection the view is left as it is and nothing is queued.
			if (NetState.getInstance().isConnected())
			{
				Logger.info(tag, "[ImageLoader] getBitmapFromNet imgUrl = "
						+ imgUrl);
				HttpUtils.init(AppConfig.getAppContext());
				DownloadContentPresenter presenter = new DownloadContentPresenter(
						downloadHandler,
						DownloadAction.DOWNLOAD_IMAGE_HTTP);
				Bundle bundle = new Bundle();
				bundle.putString("url", imgUrl);
				presenter.send(bundle);

				PendingLoad pendingLoad = new PendingLoad(this, (byte) 0);
				pendingLoad.view = imageView;
				pendingLoad.width = width;
				pendingLoad.height = height;
				// A second request for a url still pending replaces the waiting entry, so only the
				// latest view receives that result.
				downloadingMap.put(imgUrl, pendingLoad); // 开始队列,当下载完成之后收到消息才开始取内容
			}
		}
		
		return false;

	}

	static boolean fileExists(String filePath)
	{
		boolean isExistFile = false;
		File file = null;
		if (filePath != null)
		{
			file = new File(filePath);
		}
		if (file != null && file.exists())
			isExistFile = true;
		return isExistFile;
	}

	/**
	 * Load image from local file.
	 * 
	 * @param url
	 *            the unique url
	 * @param view
	 * @param width
	 * @param height
	 * @param filePath
	 *            the local file path
	 */
	final void loadFromLocal(String url, ImageView view, int width, int height,
			String filePath)
	{
		// Height is passed before width to match the task constructor's maxHeight, maxWidth order.
		new LocalImageTask(this,filePath, url, view, height, width).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
	}

	

	// setBitmap to ImageView.
	static void setBitmapIfMatches(ImageView imageView, String url,
			Bitmap bitmap)
	{
		// The view must already carry a tag, as loadImage sets; a tag for a different url makes
		// this call do nothing.
		String tag = imageView.getTag().toString();
		if (tag.equals(url))
		{
			imageView.setImageBitmap(bitmap);
			// A view marked with the recently-read id also passes the bitmap to the shelf's
			// recently-read block, with each link checked for null.
			if (imageView.getTag(R.id.recently_read_block_book_icon) != null)
			{
				if(LocalMainActivity.getInstance()!=null)
				{
					if(LocalMainActivity.getInstance().shelfPresenter!=null)
					{
						if(LocalMainActivity.getInstance().shelfPresenter.getRecentlyReadBlock()!=null)
							LocalMainActivity.getInstance().shelfPresenter.getRecentlyReadBlock().refreshBackground(bitmap);
					}
				}
				
			}
		}
	}

	// get local bitmap from LruCache
	final Bitmap getBitmapFromCache(String url)
	{
		// LruCache.get also marks a hit as most recently used.
		return memoryCache.get(url);
	}

}
