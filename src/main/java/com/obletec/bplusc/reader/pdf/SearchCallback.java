/*
 * Reacts to crop selection events on the current page: each one leaves cropping mode, and a shown
 * selection is passed to the gallery adapter, with needsSync recording whether a crop is now in
 * force.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;

import com.obletec.bplusc.reader.pdf.a.CropActionListener;
import com.obletec.bplusc.reader.pdf.a.CropBox;

/**
 * 裁剪操作回调类
 */
final class SearchCallback implements CropActionListener {
	/**
	 * 父activity
	 */
	final PDFMainActivity activity;

	SearchCallback(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void onSelectionDismissed() {
		activity.exitCroppingMode();
		activity.galleryAdapter.reset();
		activity.galleryAdapter.notifyDataSetChanged();
		activity.needsSync = false;
	}

	@Override
	public final void onSelectionShown() {
		CropBox mCropbox = (CropBox) activity.currentPageView.cropBoxes.get(0);
		if (null != mCropbox) {
			// The float crop bounds are cast to int, which truncates, so a left edge of 10.7
			// becomes 10.
			Rect rect = new Rect((int) mCropbox.cropRect.left, (int) mCropbox.cropRect.top,
					(int) mCropbox.cropRect.right, (int) mCropbox.cropRect.bottom);
			activity.galleryAdapter.setCropRect(rect);
			activity.galleryAdapter.notifyDataSetChanged();
			activity.exitCroppingMode();
			activity.needsSync = true;
		}
	}

	@Override
	public final void onSelectionTouched() {
		activity.exitCroppingMode();
	}
}
