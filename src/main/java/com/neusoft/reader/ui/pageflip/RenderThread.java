/*
 * LooperThread subclass that runs MySurfaceView's drawing tasks, created with an empty thread
 * name.
 */
package com.neusoft.reader.ui.pageflip;

final class RenderThread extends LooperThread {
	
	final MySurfaceView surface;

	public RenderThread(MySurfaceView surface) {
		super(surface, "");
		this.surface = surface;
	}

}
