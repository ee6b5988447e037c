/*
 * Base page object for the comic player, where every hook is empty or returns a default, so a
 * subclass overrides only what it needs. The constructor records the page index, the host view, a
 * start time read from the clock and a delay of 800. pause and resume only flip the paused flag,
 * and setDelay replaces the delay.
 */
package com.obletec.bplusc.reader.comic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ComicPageView {
	
	protected ComicPlayerView host;

	protected boolean paused;

	protected boolean visible;

	protected Paint paint;

	protected int pageIndex;

	protected long startTime;

	protected int delay;

	protected final String tag = "ComicReader";

	public ComicPageView(int pageIndex, ComicPlayerView host) {
		this.pageIndex = pageIndex;
		this.host = host;
		paused = false;
		visible = false;
		startTime = System.currentTimeMillis();
		delay = 800;
		paint = new Paint();
	}

	public void onPageSelected(int page) {
	}

	public void onAttach() {
	}

	/**
	 * Both counters report 0 unless a subclass supplies real values.
	 */
	public int getPageCount() {
		return 0;
	}

	public int getCurrentPage() {
		return 0;
	}

	public void onDetach() {
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public void onLoad() {
	}

	public void onRelease() {
	}

	/**
	 * The default mapping is the identity: position 5 stays 5.
	 */
	public int mapPosition(int position) {
		return position;
	}

	public void draw(Canvas canvas) {
	}

	public void onProgress(int progress) {
	}

	public void setVisible(boolean visible) {

	}

	public void setReady(boolean ready) {

	}

	public void onData(byte[] bytes) {
	}

	public void onCleanup() {
	}

	public void onPause() {
	}

	public void onSizeChanged(int widthMeasureSpec) {
	}

}
