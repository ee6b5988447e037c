/*
 * On each selection, centres all cached pages vertically, refreshes the selected page, and records
 * whether it is the first or last page. onScroll uses those flags to show the edge toasts. The
 * view is cast without a check, so it must be a non-null PdfImageView.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.View;
import android.widget.AdapterView;

/**
 * Update UI when page changed
 */
final class PageSelectedListener implements AdapterView.OnItemSelectedListener 
{
	final PDFGallery gallery;
	
	PageSelectedListener(PDFGallery gallery) {
		this.gallery = gallery;
	}

	public final void onItemSelected(
		AdapterView<?> parent, 
		View v, 
		int position, 
		long id
	) {
		gallery.centerAllImages();
		
		final PdfImageView selectedView = (PdfImageView)v;
		
		selectedView.scheduleRefresh();
		
		gallery.atFirstPage = position == 0;
		gallery.atLastPage = position == gallery.getCount() - 1;
	}

	public final void onNothingSelected(AdapterView<?> parent) { 
		
	}
}
