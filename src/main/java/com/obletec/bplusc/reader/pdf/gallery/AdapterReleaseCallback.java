package com.obletec.bplusc.reader.pdf.gallery;

/**
 * Releases the page tiles of all views cached by the adapter.
 */
final class AdapterReleaseCallback implements TileReleaseListener {
	
	final PDFPageAdapter adapter;
	
	AdapterReleaseCallback(PDFPageAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Runs through the cancel callback that getView sets on each page.
	 */
	@Override
	public final void onRelease() {
		adapter.releaseAllViews();
	}
}
