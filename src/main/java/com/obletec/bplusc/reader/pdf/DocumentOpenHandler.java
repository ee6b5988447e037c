/*
 * Handles the message sent after a document load: it hides the loading view, then either fills the
 * page gallery from the opened document or reports the failure and closes the activity.
 */
package com.obletec.bplusc.reader.pdf;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.pdf.gallery.PDFPageAdapter;

/**
 * 文档打开系统消息事件
 */
final class DocumentOpenHandler extends Handler {
	/**
	 * 所属activity
	 */
	final PDFMainActivity activity;

	DocumentOpenHandler(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The loading indicator ends whether or not the document opened, and leaves the page.
		if (activity.flipLayout != null) {
			activity.flipLayout.stopLoading();
			activity.flipLayout.setVisibility(View.GONE);
		}
		// The same null-or-zero-handle test the loader uses decides success here, and msg.what is
		// not read.
		if (activity.document != null && activity.document.GetDoc() != 0) {
			PDFMainActivity.chapterList.setDocument(activity.document);
			if (activity.gallery != null) {
				int position = activity.getRestoredPosition(activity);
				activity.galleryAdapter = new PDFPageAdapter(activity, activity.document,
						activity.pageCount, activity.remoteId);
				activity.gallery.setAdapter(activity.galleryAdapter);
				// The selection is set after the adapter because the gallery has no items to
				// select before that; the position comes from getRestoredPosition.
				activity.gallery.setSelection(position);
			}
		} else {
			Toast.makeText(activity.appContext, R.string.open_pdf_failed, Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		}
	}
}
