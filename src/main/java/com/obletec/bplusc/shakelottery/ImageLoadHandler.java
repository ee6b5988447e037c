/*
 * Handles image-download results posted to the activity. A message with what 1 and arg1 0 carries
 * the image URI and local file path in its data bundle. When that URI equals the activity's page
 * URL or share URL, the decoded file becomes the activity's background drawable.
 */
package com.obletec.bplusc.shakelottery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {
	final ShakelotteryActivity activity;

	ImageLoadHandler(ShakelotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages with any other what value do nothing beyond the base handler.
		if (msg.what == 1) {
			String errortag = String.valueOf(msg.arg1);
			Bundle b = msg.getData();
			// arg1 is turned into text, so only an arg1 of exactly 0 leads to decoding.
			if (errortag != null && "0".equals(errortag)) {
				if (activity.pageUrl.equals(b.getString("image_uri"))) {
					activity.backgroundDrawable = ShakelotteryActivity
							.decodeImage(activity, b.getString("image_path"));
					if (activity.backgroundDrawable == null) {

					}
				} else if (activity.shareUrl.equals(b.getString("image_uri"))) {
					activity.backgroundDrawable = ShakelotteryActivity
							.decodeImage(activity, b.getString("image_path"));
					if (activity.backgroundDrawable == null) {

					}
				}
			}
		}
	}
}
