/*
 * Handles download-finished messages for ImageLoader, acting only on what equal to 1. It reads the
 * URL and saved file path from the bundle. It looks up the pending ImageRequest for that URL and
 * decodes the file to the request's size. It then caches the bitmap and shows it if the view's tag
 * still names that URL.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;

final class DownloadHandler extends Handler
{
	
	final ImageLoader imageLoader;
	
	DownloadHandler(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public void handleMessage(Message msg) {
		// process incoming messages here
		if (msg.what == 1) {
			Bundle data = msg.getData();
			if (data != null) {
				final String imageUrl = data.getString("image_uri");
				final String path = data.getString("image_path");
				if (path == null || imageUrl == null) {
					Logger.warn("ImageLoader", "<Download handler> path is NULL: " + (path==null) + "url is NULL: " + (imageUrl == null));
				}
				else if (path.equalsIgnoreCase(BookCoverHelper
								.resolveCoverPath(imageUrl))) {

					ImageRequest request = (ImageRequest) imageLoader.pendingRequests.get(imageUrl);
					if (request != null) {
						ImageView view = request.view;
						Bitmap bitmap = BitmapUtil.decodeFileToSize(path,request.width, request.height);
						if (bitmap != null) {
							imageLoader.cacheBitmap(imageUrl,bitmap);
							ImageLoader.setImageIfMatch(view, imageUrl, bitmap);
						} else {
							Logger.info("ImageLoader", "<Download handler> bitmap is NULL");
						}
						// 清除掉这个request
						imageLoader.pendingRequests.remove(imageUrl);
						Logger.info("ImageLoader", "<Download success and refresh> url: " + imageUrl);
					} else {
						// Without a pending entry there is no target view or size, so nothing is
						// decoded.
						Logger.warn("ImageLoader", "<Downloading map do NOT contains url> url: " + imageUrl);
					}
				}
				else {
					Logger.warn("ImageLoader", "<Download handler: path do NOT equals url> path: " + path + ",url: " + imageUrl);
				}
			} else {
				Logger.warn("ImageLoader", "<Download handler: data is NULL>");
			}
		}
	}
}
