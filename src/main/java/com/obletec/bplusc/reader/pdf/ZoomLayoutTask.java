/*
 * Puts a fresh crop box on the gallery's selected page view when posted to the activity's UI
 * handler, reading and writing the activity's currentPageView and cropBox.
 */
package com.obletec.bplusc.reader.pdf;

import android.graphics.Rect;
import android.graphics.RectF;

import com.obletec.bplusc.reader.pdf.a.CropBox;
import com.obletec.bplusc.reader.pdf.gallery.PdfImageView;

/**
 * 缩放布局任务
 */
final class ZoomLayoutTask implements Runnable {
	/**
	 * 父任务
	 */
	final ZoomToggleTask parent;

	ZoomLayoutTask(ZoomToggleTask parentTask) {
		parent = parentTask;
	}

	@Override
	public final void run() {
		parent.activity.currentPageView = (PdfImageView) parent.activity.gallery.getSelectedView();
		if (parent.activity.currentPageView == null) {
			return;
		}
		parent.activity.currentPageView.setCropEnabled(true);
		if (parent.activity.cropBox != null) {
			// The box from an earlier run is removed before a new one is made, so boxes do not
			// pile up on the view.
			parent.activity.currentPageView.removeCropBox(parent.activity.cropBox);
		}

		parent.activity.cropBox = new CropBox(parent.activity.currentPageView);
		int curPageWidth = parent.activity.currentPageView.getPageWidth();
		int curPageHeight = parent.activity.currentPageView.getPageHeight();
		Rect dispalyPageRect = new Rect(0, 0, curPageWidth, curPageHeight);
		// The box is four fifths of the shorter page side wide and four fifths of the page height
		// tall, centred: a 1000 by 600 page gives 480 by 480 at left 260, top 60. Multiplying
		// before dividing keeps integer precision, so 7 gives 5 rather than 4.
		int attachWidth = Math.min(curPageWidth, curPageHeight);
		attachWidth *= 4;
		attachWidth /= 5;
		int attachHeight = curPageHeight;
		attachHeight *= 4;
		attachHeight /= 5;
		int attachLeft = (curPageWidth - attachWidth) / 2;
		int attachTop = (curPageHeight - attachHeight) / 2;
		RectF attachRect = new RectF(attachLeft, attachTop, attachLeft + attachWidth, attachTop
				+ attachHeight);
		parent.activity.cropBox.setup(parent.activity.createImageMatrix(parent.activity), dispalyPageRect, attachRect);
		parent.activity.currentPageView.addCropBox(parent.activity.cropBox);

		parent.activity.currentPageView.showCropToolbar(parent.activity.galleryContainer);
		parent.activity.currentPageView.setActionListener(parent.activity.pageLoader);
		parent.activity.currentPageView.invalidate();
		if (parent.activity.currentPageView.cropBoxes.size() == 1) {
			((CropBox) (parent.activity.currentPageView.cropBoxes.get(0))).activate();
		}
	}
}
