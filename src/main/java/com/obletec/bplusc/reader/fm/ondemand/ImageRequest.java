/*
 * Records a pending download's target view and decode size for DownloadHandler.
 */
package com.obletec.bplusc.reader.fm.ondemand;

import android.widget.ImageView;

final class ImageRequest
{
	final ImageLoader loader;
	ImageView view;
	int width;
	int height;
	
	ImageRequest(ImageLoader loader) {
		super();
		this.loader = loader;
	}
	
}
