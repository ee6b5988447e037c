/*
 * Holds the single ImageLoader, built when this class is first initialized.
 */
package com.obletec.bplusc.controls;

final class ImageLoaderHolder
{

		
		final static ImageLoader instance = new ImageLoader((byte) 0);
}
