/*
 * Pans and pinch-zooms a bitmap for a page viewer, and turns taps near the left or right edge into
 * page turns on the listener. handleTouch runs a small state machine in touchMode: 0 is idle, 1 is
 * a one-finger drag and 2 is a pinch. savedMatrix snapshots the transform when a gesture starts,
 * and each move rebuilds workMatrix from that snapshot. A candidate is copied into displayMatrix,
 * which onDraw paints with, only when it is shown. setImages must run before any touch arrives,
 * because the gesture code reads image sizes without a null check.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class GestureImageView extends ImageView {
	
	/**
	 * Touch-down position. Drags are measured from here rather than from the previous move event,
	 * because every move rebuilds workMatrix from savedMatrix.
	 */
	float downX = 0;
	float downY = 0;
	PointF downPoint = new PointF();
	PointF pinchMidpoint = new PointF();
	/**
	 * Finger distance at the start of a pinch; the scale factor is the current distance divided by
	 * this.
	 */
	float pinchSpacing = 1;
	float rotation = 0;
	
	/**
	 * Transform that onDraw applies. A rejected candidate never reaches it, so the last accepted
	 * view stays on screen.
	 */
	public Matrix displayMatrix = new Matrix();
	/**
	 * Candidate transform built during a gesture and tested by isOutOfBounds before it is
	 * committed.
	 */
	Matrix workMatrix = new Matrix();
	/**
	 * Transform at gesture start. Each move applies to a fresh copy of it, so scale and
	 * translation do not compound across events.
	 */
	Matrix savedMatrix = new Matrix();
	
	public int touchMode = 0;
	
	Bitmap image;
	Bitmap fullImage;
	
	int viewWidth;
	int viewHeight;
	
	/**
	 * Thumbnail width divided by full-image width. It is applied once to displayMatrix when the
	 * full image replaces the thumbnail, so the full image first appears at the thumbnail's
	 * on-screen size.
	 */
	private float initialScale;
	/**
	 * Set by setImages and cleared on the first pinch, so the scale correction is applied only
	 * once per pair of images.
	 */
	private boolean needsInitialScale;
	PageFlipView listener;
	boolean outOfBounds = false;
	
	public GestureImageView(Context context, int w, int h, PageFlipView listener) {
		super(context);
		this.viewWidth = w;
		this.viewHeight = h;
		this.listener = listener;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		if (image != null) {
			canvas.save();
			canvas.drawBitmap(image, displayMatrix, null);
			canvas.restore();
		}
	}
	
	/**
	 * Maps the bitmap's four corners through workMatrix (x' = scaleX*x + skewX*y + transX, y' =
	 * skewY*x + scaleY*y + transY). It rejects the transform if the mapped top edge is shorter
	 * than a third or longer than three times the view width, or if all four corners sit in the
	 * outer third on one side. Example with viewWidth 900: widths from 300 to 2700 pass, and a
	 * transform whose corners all have x below 300 fails. Reads image, so image must be non-null.
	 */
	private boolean isOutOfBounds() {
		boolean isOut = false;
		// Check for boundaries.
		float[] matrixValues = new float[9];
		workMatrix.getValues(matrixValues);
		
		float x1 = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
		float y1 = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
		float x2 = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
		float y2 = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
		float x3 = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * image.getHeight() + matrixValues[Matrix.MTRANS_X]);
		float y3 = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);	
		float x4 = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * image.getHeight() + matrixValues[Matrix.MTRANS_X]);
		float y4 = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);	
		
		double distance = Math.sqrt((x1-x2)*(x1-x2) + (y1-y2) * (y1-y2));
		
		if (distance < viewWidth/3 || distance > viewWidth*3) {
			isOut = true;
		} else {
		
			if ((x1 < viewWidth/3 && x2 < viewWidth/3 && x3 < viewWidth/3 && x4 < viewWidth/3)
					|| (x1 > viewWidth*2/3 && x2 > viewWidth*2/3 && x3 > viewWidth*2/3 && x4 > viewWidth*2/3)
					|| (y1 < viewHeight/3 && y2 < viewHeight/3 && y3 < viewHeight/3 && y4 < viewHeight/3)
					|| (y1 > viewHeight*2/3 && y2 > viewHeight*2/3 && y3 > viewHeight*2/3 && y4 > viewHeight*2/3)) {
				isOut = true;
			}
		}
		return isOut;
	}
	
	/**
	 * Always returns true so the view keeps receiving the rest of the gesture.
	 */
	public final boolean handleTouch(MotionEvent event) {
		
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	touchMode = 1;
	        	downX = event.getX();
	        	downY = event.getY();
	        	savedMatrix.set(displayMatrix);
	        	break;
	        	
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	// A second finger starts a pinch; pointers 0 and 1 give the spacing, the angle and
	        	// the pivot.
	        	touchMode = 2;
	        	pinchSpacing = spacing(event);
	        	
	        	// A pinch switches to the full-size image, if one was given.
	        	double angle = Math.atan2((double) (event.getY(0) - event.getY(1)), (double) (event.getX(0) - event.getX(1)));
	    		rotation = (float) Math.toDegrees(angle);
	        	if (fullImage != null) {
		        	image = fullImage;
		        	// initialScale is applied here rather than in setImages, so the thumbnail
		        	// keeps its own transform until a pinch.
		        	if (needsInitialScale) {
		        		displayMatrix.postScale(initialScale, initialScale);
		        		needsInitialScale = false;
		        	}
		        	
					// Find the top left and bottom right corners of the image.
					float[] matrixValues = new float[9];
					displayMatrix.getValues(matrixValues);
					
					float x1 = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
					float y1 = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
					float x2 = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
					float y2 = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
					// Moves the midpoint of the image's top-left and bottom-right corners to the
					// view center. This runs on every pinch while a full image is set, not only
					// the first.
					float midx = (x1 + (x2 - x1)/2);
					float midy = (y1 + (y2 - y1)/2);
					float vwMid = viewWidth/2;
					float vhMid = viewHeight/2;
					
					displayMatrix.postTranslate(vwMid - midx, vhMid - midy);
					invalidate();
		        }
	        	
	        	// The snapshot is taken after the swap and centering, so the pinch scales from the
	        	// centered full image.
	        	savedMatrix.set(displayMatrix);
	        	workMatrix.set(displayMatrix);
	        	// The pivot is fixed at the fingers' midpoint at pinch start; later finger
	        	// movement changes the scale but not the pivot.
	        	pinchMidpoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	        	
	        	break;
	        case MotionEvent.ACTION_POINTER_UP: {
	        	
				float[] matrixValues = new float[9];
				workMatrix.getValues(matrixValues);
				
				float minx = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				float miny = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
				float maxx = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				float maxy = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
				float midx = (minx + (maxx - minx)/2);
				float midy = (miny + (maxy - miny)/2);
				float vwMid = viewWidth/2;
				float vhMid = viewHeight/2;
				
	        	// Only the end of a pinch is handled here. The recentring applies to the last
	        	// candidate in workMatrix, and nothing changes if that candidate is out of bounds.
	        	if (touchMode == 2) {
	        		outOfBounds = isOutOfBounds();
					if (!outOfBounds) {
						workMatrix.postTranslate(vwMid - midx, vhMid - midy);
						displayMatrix.set(workMatrix);
						invalidate();
					}
	        	}
	        	
	        	// Back to idle, the finger still down neither pans, because MOVE ignores mode 0,
	        	// nor triggers a tap or settle on its ACTION_UP.
	        	touchMode = 0;
	        	break;
	        }
	        	 
	        case MotionEvent.ACTION_MOVE:
	        	if (touchMode == 2) {
		        	
	        		// Example: fingers that started 200 px apart and are now 300 px apart give a
	        		// scale of 1.5 relative to the transform at pinch start.
	        		workMatrix.set(savedMatrix);
	        	    
	        		float newDist = spacing(event);
	        	    float scale = (newDist / pinchSpacing);
	        	    workMatrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y); // scale about the center pinch point 
	        	   
	        	    outOfBounds = isOutOfBounds();
					if (!outOfBounds) {
	        	    	displayMatrix.set(workMatrix);
	        	    	invalidate();
		        	}
	        	
	        	} else if (touchMode == 1) {
	        	
	        	workMatrix.set(savedMatrix);
				// find the panning bounds
	        	float[] matrixValues = new float[9];
				workMatrix.getValues(matrixValues);
				
				float minx = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				float maxx = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				// These miny and maxy both include the skewY term, so only their difference,
				// scaleY times height, matters for the pan test.
				float miny = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
				float maxy = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
				
				// determine whether the current zoom level is zoomed in enough that there is anything to pan 
				boolean canPanX = ((maxx - minx) > viewWidth); 
				boolean canPanY = ((maxy - miny) > viewHeight);  
				
				if (!canPanX && !canPanY) { 
					workMatrix.postTranslate(0, 0); 
				} else if (!canPanX) {
					workMatrix.postTranslate(0, event.getY() - downY); 
				} else if (!canPanY) { 
					workMatrix.postTranslate(event.getX() - downX, 0); 
				} else { 
					workMatrix.postTranslate(event.getX() - downX, event.getY() - downY); 
				}
				   
				// check for boundaries
				matrixValues = new float[9];
				workMatrix.getValues(matrixValues);
				
				minx = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				maxx = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
				miny = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
				maxy = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
				float bottomY = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
					
				// Each clamp keeps an image larger than the view from showing a gap: a positive
				// left or top edge is pulled back to 0, and a right or bottom edge inside the view
				// is pushed out to the view edge. Example: a 1200-wide image in an 800 view at
				// transX -100, dragged 300 px right, has its left edge at 200 and is shifted back
				// by -200.
				if (minx > 0 && ((maxx - minx) > viewWidth)) {
					workMatrix.postTranslate(-minx, 0);
					displayMatrix.set(workMatrix);
					invalidate();					
				}
				
				if (miny > 0 && ((maxy - miny) > viewHeight)) {
					workMatrix.postTranslate(0, -miny);
					displayMatrix.set(workMatrix);
					invalidate();					
				}
				
				if (maxx < viewWidth && ((maxx - minx) > viewWidth)) {
					workMatrix.postTranslate(viewWidth - maxx, 0);
					displayMatrix.set(workMatrix);
					invalidate();					
				}
				
				if (bottomY < viewHeight && ((maxy - miny) > viewHeight)) {
					workMatrix.postTranslate(0, viewHeight - bottomY);
					displayMatrix.set(workMatrix);
					invalidate();					
				}
				
				outOfBounds = isOutOfBounds();
				if (!outOfBounds) {
					displayMatrix.set(workMatrix);
					invalidate();
				}
	        	}
	        	break;
	        	
	        case MotionEvent.ACTION_UP:

	        
	        	// A tap is a single-finger touch that moved under 10 px on both axes. Its down
	        	// position picks the action: the left third turns backward, the right third
	        	// forward, and the middle does nothing. With viewWidth 900 the thresholds are 300
	        	// and 600.
	        	if (touchMode == 1 && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
	        		
	        		if (downX < viewWidth/3) {
	        			
	        			// This was a left-pane touch.
	        			if (listener != null) {
	        				listener.turnBackward();
	        			}
	        			
	        		} else if (downX > viewWidth/3*2) {
	        			
	        			// This was a right-pane touch.
	        			if (listener != null) {
	        				listener.turnForward();
	        			}
	        			
	        		} else {
	        			break;
	        		}
	        		
	        	} else {
				
	        		// Otherwise the release settles the image. After a pinch touchMode is already
	        		// 0, so only drags reach the corrections below.
	        		float[] matrixValues = new float[9];
					workMatrix.getValues(matrixValues);
					
					float minx = (matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
					float miny = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y]);	
					float maxx = (matrixValues[Matrix.MSCALE_X] * image.getWidth() + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X]);
					float maxy = (matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
					float bottomY = (matrixValues[Matrix.MSKEW_Y] * image.getWidth() + matrixValues[Matrix.MSCALE_Y] * image.getHeight() + matrixValues[Matrix.MTRANS_Y]);
					float midx = (minx + (maxx - minx)/2);
					float midy = (miny + (maxy - miny)/2);
					float vwMid = viewWidth/2;
					float vhMid = viewHeight/2;
					
	        		if (touchMode == 1) {
		        		// An image smaller than the view on both axes is centered. Otherwise only
		        		// the first violated edge in this chain is corrected on release, checked
		        		// left, top, right, then bottom.
		        		if ((maxy - miny) < viewHeight && (maxx - minx) < viewWidth) {
						workMatrix.postTranslate(vwMid - midx, vhMid - midy);
						
						displayMatrix.set(workMatrix);
						invalidate();
		        		
		        		} else if (minx > 0 && ((maxx - minx) > viewWidth)) {
		        		workMatrix.postTranslate(-minx, 0);
		        		displayMatrix.set(workMatrix);
		        		invalidate();
		        		
		        		} else if (miny > 0 && ((maxy - miny) > viewHeight)) {
		        		workMatrix.postTranslate(0, -miny);
		        		displayMatrix.set(workMatrix);
		        		invalidate();
		        		
		        		} else if (maxx < viewWidth && ((maxx - minx) > viewWidth)) {
		        		workMatrix.postTranslate(viewWidth - maxx, 0);
		        		displayMatrix.set(workMatrix);
		        		invalidate();
		        		
		        		} else if (bottomY < viewHeight && ((maxy - miny) > viewHeight)) {
		        		workMatrix.postTranslate(0, viewHeight - bottomY);
		        		displayMatrix.set(workMatrix);
		        		invalidate();
		        		
		        		}
	        		}
	        	}
	        	 
	        	break;
        }
		
		return true;
	}
	
	/**
	 * Distance between pointers 0 and 1; the event must carry at least two pointers.
	 */
	private static float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return FloatMath.sqrt(x * x + y * y);
	}
	
	/**
	 * Stores the thumbnail to show and an optional full-size image; when a full image is given,
	 * the thumbnail must be non-null because its width is read. Example: a 400 px thumbnail with a
	 * 1600 px full image gives an initialScale of 0.25. Nothing is redrawn here.
	 */
	public final void setImages(Bitmap thumbnail, Bitmap fullImage2) {
		this.image = thumbnail;
		this.fullImage = fullImage2;
		if (fullImage != null) {	
			initialScale = (float) ((float) image.getWidth()*1 / (float) fullImage.getWidth());
			needsInitialScale = true;
		}
	}

}
