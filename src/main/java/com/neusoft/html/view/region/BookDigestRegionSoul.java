package com.neusoft.html.view.region;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.html.view.annotion.BookNoteAnnotation;

/** The underlined text of a book note: a line under each of its rectangles. */
public class BookDigestRegionSoul implements Soul {
	public static final String NAME = "BookDigest";

	private final BookNoteAnnotation mAnnotation;
	private final Rectangle[] mRects;
	private final Paint mPaint;
	/**
	 * Null until setFootRegion is called.
	 */
	private TextRegion mFootRegion;

	public BookDigestRegionSoul(BookNoteAnnotation annotation, Rectangle[] rects, Paint paint) {
		mAnnotation = annotation;
		mRects = rects;
		mPaint = paint;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void draw(Canvas canvas) {
		for (Rectangle r : mRects) {
			// One line along each rectangle's bottom edge, left to right, in the given paint; an
			// empty array draws nothing.
			canvas.drawLine(r.left, r.bottom, r.right, r.bottom, mPaint);
		}
	}

	public BookNoteAnnotation getBookNoteAnnotation() {
		return mAnnotation;
	}

	/** The badge region of the same note. */
	public void setFootRegion(TextRegion footRegion) {
		mFootRegion = footRegion;
	}
}
