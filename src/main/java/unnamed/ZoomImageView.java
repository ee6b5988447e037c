package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A page image that fits the view, zooms with two fingers (1 to 3 times), pans while zoomed and
 * reports a single tap to its TapListener.
 */
final class ZoomImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private float scale = 1;
	private boolean imageLoaded;
	private TapListener tapListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onTap();
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Unzoomed, a drag is left to the pager as a page swipe.
				if (scale <= 1) {
					return false;
				}
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	final void setTapListener(TapListener listener) {
		tapListener = listener;
	}

	final void setImageLoaded(boolean loaded) {
		imageLoaded = loaded;
	}

	final float getScale() {
		return scale;
	}

	/**
	 * Back to the fitted image; x and y are the centre the zoom is undone about.
	 */
	final void resetZoom(float x, float y) {
		zoomTo(1, x, y);
	}

	private void zoomTo(float target, float x, float y) {
		Drawable drawable = getDrawable();
		// No image yet: nothing is scaled and scale keeps its value.
		if (drawable == null) {
			return;
		}
		// Clamped to 1 to 3; e.g. scale 2.5 times factor 1.6 gives 4, kept at 3.
		target = Math.max(1, Math.min(3, target));
		if (getScaleType() != ScaleType.MATRIX) {
			// The fitted placement becomes the start of the matrix.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		// The matrix already holds the current scale, so only the ratio is applied: going from 2
		// to 3 posts 1.5 about (x, y).
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		// Back at 1 the fitted placement returns and any pan is dropped; the next zoom starts from
		// it afresh.
		if (scale == 1) {
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// two fingers, or one moving a zoomed page, are this page's: the pager around it takes no swipe from them
		getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || scale > 1);
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always true, so both detectors see the whole gesture from its first down event.
		return true;
	}
}
