/*
 * Decodes images from a file path, an app resource or a URL into Bitmaps, each with RGB_565 pixels
 * and the inPurgeable and inInputShareable options set. The file-path sizing method decodes twice,
 * first reading only the dimensions and then picking a sample size from them. The other three
 * methods take the sample size straight from the caller. The resource and URL methods return null
 * after logging any exception and close their stream in every case.
 */
package com.obletec.bplusc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtil {

	public static Bitmap decodeFileToSize(String filePath, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// Bounds-only pass: decodeFile fills outWidth and outHeight and returns no bitmap, so no
		// pixels are loaded yet.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		opts.inJustDecodeBounds = false;
		int outWidth = opts.outWidth;
		int outHeight = opts.outHeight;

		int sampleSize = 1;
		if (0 != width && 0 != height) {
			// Averages the two downscale ratios with integer division; a 1600x1200 file with a
			// 400x300 target gives (4 + 4) >> 1 = 4. A target larger than the image gives 0, which
			// the next check raises to 1.
			sampleSize = (outWidth / width + outHeight / height) >> 1;
			if (sampleSize <= 0) {
				sampleSize = 1;
			}
		}
		// Even when no downscale is needed, screens under 480 pixels wide still decode at half
		// size.
		if (1 == sampleSize && AppConfig.getScreenWidth() < 480) {
			sampleSize = 2;
		}

		opts.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(filePath, opts);
	}

	public static Bitmap decodeResourceCompressed(int id ,
			int isSample) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = null;
		InputStream input = null;
		try {
			options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			input = AppConfig.getAppContext().getResources().openRawResource(
					id);

			// Passed through unchecked; the decoder treats any value of 1 or less as 1.
			options.inSampleSize = isSample;
			bitmap = BitmapFactory.decodeStream(input, null, options);

		} catch (Exception e) {
			Logger.error("xr", "[BitmapUtil] getImgWithResAfterCompress Exception = "
					+ e.toString());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	public static Bitmap decodeUrlCompressed(String url,
			int isSample) {
		InputStream input = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			input = conn.getInputStream();

			options.inSampleSize = isSample;
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);

			return bitmap;
		} catch (Exception e) {
			Logger.error("xr", "[BitmapUtil] getImgWithUrlAfterCompress Exception = "
					+ e.toString());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an exception was caught and logged.
		return null;
	}

	public static Bitmap decodePathCompressed(String pathName,
			int isSample) {
		Bitmap image = null;

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			options.inSampleSize = isSample;
			// decodeFile returns null, rather than throwing, when the file is missing or cannot be
			// decoded.
			image = BitmapFactory.decodeFile(pathName, options);

		}catch (Exception e) {
			Logger.error("xr", "[BitmapUtil] getImgWithPathAfterCompress Exception = "
					+ e.toString());
		} 

		return image;
	}
}
