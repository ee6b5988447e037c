/*
 * Moves a page vertically at a steady speed for 200 ms by reposting itself on the gallery's
 * handler. Each run computes the total offset due (stepScale times elapsed ms, capped at 200) and
 * applies only the part not yet moved, tracked in gallery.animOffset. At the end it refreshes the
 * page.
 */
package com.obletec.bplusc.reader.pdf.gallery;

final class ScrollAnimator implements Runnable
{

	final PDFGallery gallery;
	private final float maxStep;
	private final long startTime;
	private final PdfImageView target;
	private final float stepScale;
	private final int position;
	
	ScrollAnimator(
		PDFGallery gallery,
		long startTime, 
		PdfImageView target, 
		float scale,
		int position) {
		this.gallery = gallery;
		this.maxStep = 200F;
		this.startTime = startTime;
		this.target = target;
		this.stepScale = scale;
		this.position = position;
	}

	@Override
	public final void run() {
		long now = System.currentTimeMillis();
		// For example, with stepScale -0.25, at 80 ms the page has moved -20 in total.
		float elapsed = Math.min(maxStep, now - startTime);
		target.translateBy(
			0, 
			(stepScale * elapsed) - gallery.animOffset);
		gallery.animOffset = stepScale * elapsed;
		gallery.alignNeighborPages(target, position);
		if (elapsed < maxStep) {
			gallery.handler.post(this);
		} else {
			target.scheduleRefresh();
		}
	}
}
