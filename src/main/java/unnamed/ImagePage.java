/*
 * Shows one page image in a black RelativeLayout holding a centered, full-size ZoomImageView, and
 * forwards taps on the image to the provider's panel toggle. setImageData decodes page bytes
 * through the provider and falls back to a bundled default image, recording whether real data is
 * shown.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.RelativeLayout;

import java.io.IOException;

public final class ImagePage extends RelativeLayout implements TapListener {
	
	private Context context;
	private ZoomImageView imageView;
	private NewsPlayerView provider;
	private boolean imageLoaded = false;
	
	public ImagePage(Context context, NewsPlayerView provider) {
		super(context);
		this.context = context;
		this.provider = provider;
		
		this.setBackgroundColor(Color.BLACK);
		this.imageView = new ZoomImageView(context);
		this.imageView.setTapListener(this);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(imageView, params);
	}
	
	@Override
	public final void onTap() {
		if (this.provider != null) {
			provider.togglePanel();
		}
	}

	/**
	 * provider must be non-null, since getScreenSize is called before the bytes are checked. If
	 * both the decode and the asset read fail, null is passed to the image view.
	 */
	public final void setImageData(byte[] bytes) {
		
		Point size = this.provider.getScreenSize();
		Bitmap bitmap = null;
		if (bytes != null) {
			int width = size.x;
			int height = size.y;
			bitmap = provider.decodeBitmap(bytes);
			if (bitmap != null) {
				imageLoaded = true;
			}
		}
		
		if (bitmap == null) {
			imageLoaded = false;
			AssetManager assetManager = context.getAssets();
			try {
				bitmap = BitmapFactory.decodeStream(assetManager.open("default_image.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		imageView.setImageLoaded(imageLoaded);
		imageView.setImageBitmap(bitmap);
	}
	
	/**
	 * Resets only when zoomed, using the center of the provider's source dimensions as the pivot.
	 */
	public final void centerImage() {
		if (imageView.getScale() != 1) {		
			imageView.resetZoom(provider.sourceWidth / 2, provider.sourceHeight / 2);
		}
	}
	
	public final boolean isImageLoaded() {
		return imageLoaded;
	}

}
