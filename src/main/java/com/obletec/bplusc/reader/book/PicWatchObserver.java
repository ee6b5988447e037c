/*
 * Tracks the lifecycle of the full-screen image viewer opened by showNoteAt, keeping the owner's
 * shared view fields in step. When shown, it adds a note panel if the image has note text. When
 * closing, it removes that panel. When dismissed, it removes the viewer, restores the page's image
 * and frees the bitmap.
 */
package com.obletec.bplusc.reader.book;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.obletec.bplusc.view.BookreaderImgNoteView;
import com.neusoft.html.view.gestrue.PicWatchView;

final class PicWatchObserver implements
		PicWatchView.GestrueViewObserver {
	final ReaderInteractiveHandler owner;
	private final Bitmap bitmap;
	private final  String noteText;
	
	PicWatchObserver(ReaderInteractiveHandler owner,Bitmap picBitmap,String textNote) {
		this.owner = owner;
		this.bitmap = picBitmap;
		this.noteText = textNote;
	}

	// 图片预览关闭后，释放大图，并重置图片状态
	@Override
	public final void onDismissed() {
		owner.parentView.removeView(owner.picWatchView);
		if(owner.currentPage!=null&&owner.currentPage.getPageEntry()!=null){
			owner.currentPage.getPageEntry().recoverImage();
		}
		// picWatchView is cleared only when the bitmap was still live; an already recycled bitmap
		// leaves the field as it is.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			owner.picWatchView = null;
		}
	}

	@Override
	public final void onShown() {
	
		if (noteText != null && noteText.length() > 0) {
			// The panel covers the bottom fifth of the screen, 160 px on an 800 px screen. This is
			// the band that isTouchInNoteArea treats as note touches.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, owner.screenHeight/5);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			owner.noteImageLayout = new BookreaderImgNoteView(
					owner.context, noteText);
			owner.parentView.addView(owner.noteImageLayout, lp);
			
		}

	}

	@Override
	public final void onClosing() {
		if (owner.noteImageLayout != null) {
			owner.parentView.removeView(owner.noteImageLayout);
			owner.noteImageLayout = null;
		}
	}
}
