/*
 * Decodes a local image file on a background thread to the requested width and height. It stores
 * the bitmap in the loader's memory cache under its url unless an entry already exists. On the
 * main thread it hands the bitmap to the loader's tag check. It skips that step if the task was
 * cancelled, the decode failed, or the view has been collected.
 */
package com.obletec.bplusc.controls;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;

import java.lang.ref.WeakReference;

@SuppressWarnings("unchecked")
final class LocalImageTask extends AsyncTask {
    final ImageLoader owner;
    private String imageUrl ;
    private String localPath ;
   	private int width ;
    private int height ;
    /**
     * Held weakly so a pending task does not keep a discarded view alive.
     */
    private WeakReference targetView ;
    LocalImageTask (ImageLoader owner,String filePath,String imageUrl,ImageView imageView,int maxHeight,int maxWidth)
    {
        super();
        this.owner = owner;
        localPath = filePath;
        this.imageUrl = imageUrl;
        width = maxWidth;
        height = maxHeight;
        targetView = new WeakReference(imageView);
    }
	@Override
	protected final Object doInBackground(Object... params) {
	    Logger.info("ImageLoader", "[ImageLoader] GetImageFromLocalTask doInBackground " +
	                " imageUrl = " + imageUrl);
	    Bitmap bitmap = BitmapUtil.decodeFileToSize(localPath, width, height);
	    
	    // An existing cache entry wins, but the new bitmap is still returned and shown.
	    if (owner.getBitmapFromCache(imageUrl) == null && bitmap != null) {
	    	owner.memoryCache.put(imageUrl, bitmap);
	    }
	    return bitmap;
	}
	
	@Override
	protected final void onPostExecute(Object param) {
		Bitmap bitmap = (Bitmap)param;
		if (!isCancelled())
		{
			ImageView imgView = (ImageView)targetView.get();
			if (bitmap != null && imgView != null) {
			    ImageLoader.setBitmapIfMatches(imgView, imageUrl, bitmap);
			}
		}

	}
}
