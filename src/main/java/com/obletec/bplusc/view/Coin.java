/*
 * Holds one falling coin's position and scaled bitmap; equals counts two coins as equal when they
 * overlap, and addCoin uses that to reject crowded placements.
 */
package com.obletec.bplusc.view;

import android.graphics.Bitmap;

public final class Coin {
	final CoinsFallView owner;
	
	public Coin(CoinsFallView owner) {
		this.owner = owner;
	}
	
	/**
	 * 金币x坐标
	 */
	int x;
	/**
	 * 金币y坐标
	 */
	int y;
	/**
	 * 金币bitmap
	 */
	Bitmap bitmap;

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean isEquals = false;
		if (obj != null && obj instanceof Coin) {
			Coin newCoin = ((Coin) obj);

			// The overlap test uses this coin's bitmap size: with a 60x60 bitmap at (100,100), a
			// coin at (150,140) is equal, one at (160,100) is not.
			if (Math.abs(newCoin.x - x) < bitmap.getWidth()
					&& Math.abs(newCoin.y - y) < bitmap.getHeight()) {
				isEquals = true;
			}
		}
		return isEquals;
	}
}
