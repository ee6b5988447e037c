package com.obletec.bplusc.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Action handler
 * 
 *
 */
final class CoinsFallHandler extends Handler {
	/**
	 * Runs one view's animation. Message 1 advances a frame and message 3 tears the view down.
	 */
	final CoinsFallView view;

	CoinsFallHandler(final CoinsFallView view) {
		this.view	=	view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 1) {
			// coins is null after dismiss or release, so a late message only invalidates.
			if (this.view.coins != null) {
				for (int i = 0; i < this.view.coins.size(); i++) {
					Coin coin = ((Coin) this.view.coins.get(i));
					// Each tick moves a coin down by fallSpeed pixels.
					coin.y += this.view.fallSpeed;
					if (coin.y < this.view.screenHeight) {
						continue;
					}
					// A coin past the bottom has its bitmap recycled and is replaced by a new coin
					// one step above the top, at y = -fallSpeed. addCoin drops a coin that overlaps
					// another, so the replacement is tried a step higher each time until it is added
					// and the number of coins stays the same.
					Bitmap bitmap = ((Coin) this.view.coins.get(i)).bitmap;
					CoinsFallView.recycleBitmap(bitmap);
					int count = this.view.coins.size();
					this.view.coins.remove(i);
					for (int y = -this.view.fallSpeed; this.view.coins.size() < count; y -= this.view.fallSpeed) {
						this.view.addCoin(
								this.view.random.nextInt(
										this.view.screenWidth	-
										this.view.fallSpeed	-
										5
									) + 5,
								y
							);
					}
				}
			}
			this.view.invalidate();
		} else if (msg.what == 3) {
			try {
				if (this.view.windowManager != null) {
					this.view.windowManager.removeView(this.view.toastView);
					this.view.windowManager = null;
				}
				if (this.view.toastView != null) {
					this.view.toastView.removeAllViews();
					this.view.toastView = null;
				}
				if (this.view.textView != null) {
					this.view.textView = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// release runs even if the removal above threw.
			this.view.release();
		}
	}
}
