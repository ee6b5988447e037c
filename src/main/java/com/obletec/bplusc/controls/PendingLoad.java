package com.obletec.bplusc.controls;

import android.widget.ImageView;

// a view waiting for its image to finish downloading
final class PendingLoad
{

	final ImageLoader owner;
	ImageView view;

	int height;

	int width;

	private PendingLoad(ImageLoader owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Lets ImageLoader reach the private constructor; the byte is ignored.
	 */
	PendingLoad(ImageLoader owner, byte unused)
	{
		this(owner);
	}
}
