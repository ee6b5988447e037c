package com.neusoft.html.view.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

/** The badge of a book note that has text: the badge bitmap drawn at its rectangle. */
public class FootNoteRegionSoul implements Soul {
	public static final String NAME = "FootNote";

	private final BookNoteAnnotation mAnnotation;
	private final Bitmap mBitmap;
	private final Rectangle mRect;
	private final Paint mPaint;
	/**
	 * Null until setDigestRegion is called.
	 */
	private TextRegion mDigestRegion;

	public FootNoteRegionSoul(BookNoteAnnotation annotation, Bitmap bitmap, Rectangle rect, Paint paint) {
		mAnnotation = annotation;
		mBitmap = bitmap;
		mRect = rect;
		mPaint = paint;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void draw(Canvas canvas) {
		// Drawing a recycled bitmap throws on Android, so a missing or recycled one is skipped and
		// nothing appears.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// The bitmap keeps its own size; only the rectangle's top-left corner places it.
			canvas.drawBitmap(mBitmap, mRect.left, mRect.top, mPaint);
		}
	}

	public BookNoteAnnotation getBookNoteAnnotation() {
		return mAnnotation;
	}

	/** The underlined text region of the same note. */
	public void setDigestRegion(TextRegion digestRegion) {
		mDigestRegion = digestRegion;
	}
}
