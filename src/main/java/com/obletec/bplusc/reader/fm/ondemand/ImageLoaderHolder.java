/*
 * Holds the single shared ImageLoader, built when this class is first used.
 */
package com.obletec.bplusc.reader.fm.ondemand;

final class ImageLoaderHolder
{
	static final ImageLoader instance = new ImageLoader();
}
