/*
 * Shows PDF pages in a horizontal gallery, adding panning and pinch zoom of one page on top of the
 * Gallery's own page swiping. dispatchTouchEvent records the down point and the touched page, and
 * marks a drag as a page scroll once it is mostly horizontal. PinchZoomListener sets isPinching
 * and the zoom. onScroll pans a zoomed page inside its bounds and passes any motion past the page
 * edge to the Gallery, which turns the page. After a pan or zoom, alignNeighborPages gives the
 * cached neighbour views the same scale and vertical offset, so the page sliding in lines up with
 * the current one. Fields such as touchedView, isScrolling, isPinching, focusedView and animOffset
 * are shared with the listener and animator classes in this package.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.pdf.PDFEventListener;
import com.obletec.bplusc.reader.pdf.PDFGestureHelper;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.reader.pdf.ViewMode;
import com.obletec.bplusc.util.Logger;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CountDownLatch;

public class PDFGallery extends Gallery 
{

    public final String tag = "PDFGallery";

    private PDFGestureHelper gestureHelper;

	boolean zoomEnabled = false;

	private boolean flingEnabled = false;

    private final float defaultScale = 1.0f;

	PdfImageView touchedView;

	int currentPosition = 0;

	/**
	 * Starting value only; init replaces it with the platform's scaled touch slop for this
	 * display.
	 */
	private int touchSlop = 10;

	private int downX = 0;
	private int downY = 0;

	boolean isScrolling = false;

	boolean isPinching = false;

	/**
	 * Set the first time a drag in the current gesture runs past a page edge and reset on
	 * ACTION_DOWN, so the first-page and last-page toasts show at most once per gesture.
	 */
	private boolean reachedHead = false;

	/**
	 * Neighbour index chosen by onFling and read by syncTargetZoom.
	 */
	private int targetPosition;
	
    protected Handler handler = new Handler();

    PdfImageView focusedView;
    Context context;

    boolean atFirstPage = false;
    boolean atLastPage = false;
	/**
	 * Vertical distance a running ScrollAnimator has already applied, so each frame moves only by
	 * the part still due.
	 */
	float animOffset = 0;
	
    public PDFGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be a PDFMainActivity, or the cast throws ClassCastException.
        mainActivity = (PDFMainActivity)context;
        init(context); 
    }

    public PDFGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mainActivity = (PDFMainActivity)context;
		init(context);
	}

	public PDFGallery(Context context)
    {
        super(context);

        mainActivity = (PDFMainActivity)context;
        init(context);
    }

    private void init(final Context context)
    {
        this.context = context;

		// touchListener is a field initializer, so it runs after super() and before this body,
		// which makes it non-null here.
		setOnTouchListener(touchListener);
		
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop(); 
		 
		setOnItemSelectedListener(new PageSelectedListener(this));

		gestureHelper = new PDFGestureHelper(context);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		// getAction() is not masked, so pointer-down and pointer-up events for a second finger
		// carry index bits and match no case here.
		switch(event.getAction())
		{
        case MotionEvent.ACTION_UP:
        	touchedView = null;
        	break;
		case MotionEvent.ACTION_DOWN:
			isScrolling = false;
			reachedHead = false;
			downX = (int)event.getX(); 
			downY = (int)event.getY();
			// Assumes the adapter's selected view is a PdfImageView; the page and position are
			// captured at touch start for onScroll and the pinch listener.
			touchedView = (PdfImageView) getSelectedView();
			currentPosition = getSelectedItemPosition();

			if (touchedView != null) 
			{
				// Neighbour pages are brought in line with the touched page before it can be
				// dragged or zoomed.
				alignNeighborPages(touchedView, currentPosition);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int currentX = (int)event.getX();
			int currentY = (int)event.getY();
			int gapX = Math.abs(currentX - downX);
			int gapY = Math.abs(currentY - downY);
			// A drag becomes a page scroll once its horizontal travel beats both its vertical
			// travel and the slop. For example, with a slop of 16, a move of 20 across and 5 down
			// sets it. It then stays set until the next down.
			if(!isScrolling && !isPinching && gapX > gapY && gapX > touchSlop)
			{
				isScrolling = true;
			}
		}

		// The gesture helper gets no events in crop mode, and is told whether the gesture has so
		// far turned into neither a scroll nor a pinch.
		if (ViewMode.CROPING != mainActivity.getViewMode()) 
		{
			gestureHelper.onTouch(event, !isScrolling && !isPinching);
		}
		
		// The Gallery still receives every event, so its scrolling and the pinch touch listener
		// keep working.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onScroll(
		MotionEvent e1, 
		MotionEvent e2, 
		float distanceX, 
		float distanceY) 
	{
		// Nothing moves while zoom is disabled or a pinch is in progress.
		if (!zoomEnabled || isPinching) return false;
		
		View view = touchedView;
		if (view == null) 
		{
			super.onScroll(e1, e2, 1.0f * distanceX, distanceY);
		}
		if (view instanceof PdfImageView) 
		{
			focusedView = (PdfImageView) view;
			// Indexes 2 and 5 of the matrix values are the X and Y translations (MTRANS_X,
			// MTRANS_Y).
			float[] mMatrixValues = new float[9];
			Matrix matrix = focusedView.getImageMatrix();
			matrix.getValues(mMatrixValues);
			
			float scale = focusedView.getScale();
			// On-screen page size. For example, a 600 px page width at scale 2 gives 1200.
			float imgWidth = scale * focusedView.getPageWidth();
			float imgHeight = scale * focusedView.getPageHeight();
			float transX = mMatrixValues[2];
			float transY = mMatrixValues[5];

			// distanceX and distanceY are the old position minus the new one, so they are negated
			// to move the image along with the finger.
			float deltaX = -distanceX;
			float deltaY = -distanceY;
			
			Rect viewRect = new Rect();
			focusedView.getGlobalVisibleRect(viewRect);
			
			// vertical movement is only allowed while the page overflows the screen
			if (!((transY < 0) || (transY + imgHeight) > PDFMainActivity.screenHeight)) 
			{
				deltaY = 0;
			}

			// A positive deltaX means the finger moves right, toward the page's left edge and the
			// previous page.
			if (deltaX > 0) 
			{
				float right = 0;
				if (transX < 0) // pulling to right
				{
					// Stops the left edge of the page at the screen's left edge. For example,
					// transX -30 and deltaX 50 give deltaX 30, so transX ends at 0.
					if (transX + deltaX > 0) 
					{
						deltaX = -transX;
					}

					// When the Gallery has shifted this page left (its right edge is short of the
					// screen), the drag first scrolls the Gallery back instead of panning. It
					// never overshoots: with right 1000, screen 1080 and distanceX -120, it
					// scrolls by -80.
					if (viewRect.right < PDFMainActivity.screenWidth && isScrolling) 
					{
						right = viewRect.right - (distanceX * 1) > PDFMainActivity.screenWidth ? viewRect.right - PDFMainActivity.screenWidth : (distanceX * 1);
						super.onScroll(e1, e2, right, distanceY);
						deltaX = 0;
					}
				}
				else if(isScrolling) // to prev page
				{
					// The page's left edge is already visible, so the drag goes to the Gallery to
					// reveal the previous page and the image does not pan.
					super.onScroll(e1, e2, 1.0f * distanceX, distanceY);
					// The first-page toast appears only on the first page, and only once per
					// gesture. deltaX is zeroed on every path here.
					if (!reachedHead ) 
					{
						reachedHead = true;
						if (atFirstPage)
						{
							Toast.makeText(context, R.string.bookreader_reach_head, Toast.LENGTH_SHORT).show();
							deltaX = 0;
						}
						else
						{
							deltaX = 0;
						}
					}
					else
					{
						deltaX = 0;
					}
				}
				else
				{
					// While the drag is not yet a scroll, horizontal motion at the page edge is
					// dropped.
					deltaX = 0;
				}
			}
			else 
			{
				// right pull to left
				if ( ( transX + imgWidth ) > PDFMainActivity.screenWidth) 
				{
					// Stops the right edge of the page at the screen's right edge. For example,
					// transX -100, width 1200, screen 1080 and deltaX -40 give deltaX -20.
					if (transX + imgWidth + deltaX < PDFMainActivity.screenWidth) 
					{
						deltaX = PDFMainActivity.screenWidth - (transX + imgWidth);
					}

					// When the Gallery has shifted this page right, the drag scrolls it back, by
					// at most viewRect.left, before any panning.
					if (viewRect.left > 0 && isScrolling) 
					{
						super.onScroll(e1, e2, viewRect.left - (distanceX * 1) < 0 ? viewRect.left : (distanceX * 1), distanceY);
						deltaX = 0;
					}
				}
				else if(isScrolling) // to next page
				{
					// The page's right edge is visible, so the Gallery scrolls toward the next
					// page. The last-page toast shows once per gesture.
					super.onScroll(e1, e2, 1.0f * distanceX, distanceY);
					if (!reachedHead ) 
					{
						reachedHead = true;
						if (atLastPage) 
						{
							Toast.makeText(context, R.string.bookreader_reach_end, Toast.LENGTH_SHORT).show();
						}
					}
					deltaX = 0;
				}
				else
				{
					deltaX = 0;
				}
			}

			// Applies the clamped pan. deltaY is 0 when the page fits the screen height.
			focusedView.translateBy(deltaX, deltaY);

			// Cached neighbours follow the panned page's vertical offset and scale.
			alignNeighborPages(focusedView, currentPosition);
		}
		else
		{
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		return false;
	}

	/**
	 * Spreads the offset over the animator's 200 ms window as a speed in px per ms. For example,
	 * an offset of -50 gives -0.25. animOffset restarts at 0 for the new run.
	 */
	private void animateScroll(PdfImageView view, int imgIndex, float offset)
	{
		animOffset = 0;
		handler.post(new ScrollAnimator(
			this, 
			System.currentTimeMillis(), 
			view, 
			offset / 200.0f,
			imgIndex));
	}

    /**
     * Sets the vertical translation of every cached page: a page shorter than the screen is
     * centred, and a taller one has its top at 0. For example, screen 1920 and page 1200 give
     * diffY 360. Horizontal position is left unchanged.
     */
    public final void centerAllImages() 
    {
    	try
    	{
	    	PDFPageAdapter adapter = (PDFPageAdapter) getAdapter();
	    	if (adapter != null) 
	    	{
				Map cachemap = adapter.getCacheMap();
	
				float[] mMatrixValues = new float[9];
				Rect viewRect = new Rect();
				if (cachemap != null) 
				{
					for(Object object : cachemap.entrySet())
					{
						// The raw map is read as Integer positions to PdfImageView, as
						// PDFPageAdapter fills it.
						Entry<Integer, PdfImageView> entry = (Entry<Integer, PdfImageView>) object;
						PdfImageView imageView  = entry.getValue();
						if (imageView != null) 
						{
							Matrix matrix = imageView.getImageMatrix();
							matrix.getValues(mMatrixValues);
							float scale = imageView.getScale();
							float imgHeight = scale * imageView.getPageHeight();
							float transY = mMatrixValues[5];
							
							imageView.getGlobalVisibleRect(viewRect);
							float diffY = 0f;
							if (imgHeight < PDFMainActivity.screenHeight) 
							{
								diffY = (PDFMainActivity.screenHeight - imgHeight) / 2f;
							}
							if (transY != diffY) 
							{
								imageView.translateBy(0, diffY - transY);
							}
						}
					}
			    }
			}
		}
		catch(Exception e)
		{
			
		}
    }

    private PDFMainActivity mainActivity;

    /**
     * Copies the source page's vertical translation to every other cached page. Pages after index
     * get their left edge at the screen's left (transX 0), and pages before index get their right
     * edge at the screen's right (transX = screenWidth - width). A page entering from either side
     * therefore shows its inner edge. For example, width 1500, screen 1080 and transX -100 give a
     * move of -320, to -420.
     */
    public final void alignNeighborPages(PdfImageView source, int index) 
    {
    	try
    	{
    		PDFPageAdapter adapter = (PDFPageAdapter) getAdapter();
    		if (adapter != null ) 
    		{
    			float[] mMatrixValues0 = new float[9];
    			Matrix matrix0 = source.getImageMatrix();
    			matrix0.getValues(mMatrixValues0);
    			float transY0 = mMatrixValues0[5];

    			Map cacheMap = adapter.getCacheMap();
    			float[] mMatrixValues = new float[9];
    			Rect viewRect = new Rect();

    			float sourceScale = source.getScale();
    			if (cacheMap != null )
    			{
    				for(Object object : cacheMap.entrySet())
    				{
    					Entry<Integer, PdfImageView> entry = (Entry<Integer, PdfImageView>) object;
    					PdfImageView imageView  = entry.getValue();
						int position = entry.getKey();
						if (source != imageView && imageView != null) 
						{
							Matrix matrix = imageView.getImageMatrix();
							matrix.getValues(mMatrixValues);
							float scale = imageView.getScale();
							float imgWidth = scale * imageView.getPageWidth();
							float transY = mMatrixValues[5];
							float transX = mMatrixValues[2];
							
							imageView.getGlobalVisibleRect(viewRect);
							
					 		// Neighbours take the source scale, so zoom carries across page turns.
					 		if (imageView.getScale() != sourceScale)
					 		{
					 			imageView.zoomTo(sourceScale);
					 		}
					 		
							// A different view cached at the same position as index is neither
							// scaled differently nor moved.
							if (position > index)
							{
								imageView.translateBy(
									-transX, 
									transY0 - transY);
							}
							else if (position < index )
							{
								imageView.translateBy(
									PDFMainActivity.screenWidth - imgWidth - transX, 
									transY0 - transY);
							}
						}
					}
    			}

    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    }

    @Override
	public boolean onFling (
		MotionEvent e1, 
		MotionEvent e2, 
		float velocityX, 
		float velocityY) 
    {
    	// The direction is the sign of the total horizontal travel from e1 to e2, and zero travel
    	// does nothing. A right swipe targets the previous page, and the Gallery is scrolled by a
    	// full screen width. The target page is zoomed first if it is cached, and the edge toasts
    	// use the position saved in preferences.
    	if (!flingEnabled) return false;

		if (e2.getX() - e1.getX() > 0)
		{
			targetPosition = getSelectedItemPosition() - 1;
			syncTargetZoom();
			if (AppPreferences.getPdfPosition() == 0)
				Toast.makeText(context, R.string.bookreader_reach_head, Toast.LENGTH_SHORT).show();
    		super.onScroll(e1, e2, -PDFMainActivity.screenWidth, 0);
		}
    	if (e2.getX() - e1.getX() < 0)
		{
			targetPosition = getSelectedItemPosition() + 1;
			syncTargetZoom();
			if (AppPreferences.getPdfPosition() == getCount() - 1)
				Toast.makeText(context, R.string.bookreader_reach_end, Toast.LENGTH_SHORT).show();
	    	super.onScroll(e1, e2, PDFMainActivity.screenWidth, 0);
    	}

    	return false;
    }

    /**
     * Gives the cached view at targetPosition the activity's current zoom. Pages not yet built get
     * that zoom in the adapter's getView.
     */
    private void syncTargetZoom () 
    {
		SpinnerAdapter adapter = getAdapter();

 		if (adapter instanceof PDFPageAdapter)
 		{
			PdfImageView nextView = ((PDFPageAdapter)adapter).getCachedView(targetPosition); 

	 		if (nextView != null)
	 		{
		 		if (nextView.getScale() != mainActivity.getZoomScale())
		 		{
		 			Logger.verbose("Chw", "PDFGallery OnScroll " + mainActivity.getZoomScale());
		 			nextView.zoomTo(mainActivity.getZoomScale());
		 		}	
	 		}	
	 	}		
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        boolean handled = false;

        // With zoom disabled, touches never reach the Gallery's own onTouchEvent.
        if (!zoomEnabled) return false;
        
        switch (event.getAction()) 
        {
	        case MotionEvent.ACTION_UP:
	        	View view = getSelectedView();
	        	if (view instanceof PdfImageView) 
	        	{
		            focusedView = (PdfImageView)view;
					float scaledH = focusedView.getScale() * focusedView.getPageHeight();
					// On release, a page taller than the screen that was dragged past its top or
					// bottom springs back. ypos > 0 leaves a gap above, so the page moves up by
					// ypos. An end short of the screen moves it down by the gap: screen 1920,
					// height 2400 and ypos -600 give an end of 1800 and an offset of 120.
					if ((int) scaledH > PDFMainActivity.screenHeight) 
					{
				        float[] mMatrixValues = new float[9];
				        Matrix matrix = focusedView.getImageMatrix();
				        matrix.getValues(mMatrixValues);
				        float ypos = mMatrixValues[Matrix.MTRANS_Y];
				        float endPos = ypos + scaledH;
				        if (ypos > 0) 
				        {
				        	animateScroll(focusedView, currentPosition, -ypos);
				        	// The break skips the immediate refresh, because the animator
				        	// refreshes when it finishes. super.onTouchEvent still runs after the
				        	// switch.
				        	break;
				        }
				        if (endPos < PDFMainActivity.screenHeight) 
				        {
				        	animateScroll(focusedView, currentPosition, PDFMainActivity.screenHeight - endPos);
				        	break;
				        }
				    }
				    focusedView.scheduleRefresh();
	        	}
				break;
        }

        handled= super.onTouchEvent(event);
        return handled;
    }

    /**
     * Animates the selected page to its maxScale or to 1.0 around the screen centre, passing the
     * latch on to animateScale.
     */
    public final void zoomSelectedView(boolean bZoomIn, CountDownLatch latch)
    {
        View view = getSelectedView();
        if (view instanceof PdfImageView)
        {
            focusedView = (PdfImageView)view;
            if (bZoomIn)
            {
                focusedView.animateScale(
                	focusedView.maxScale, 
                	PDFMainActivity.screenWidth / 2, 
                	PDFMainActivity.screenHeight / 2, 
                	latch);
            }
            else
            {
                focusedView.animateScale(
                	defaultScale,
                	PDFMainActivity.screenWidth / 2,
                	PDFMainActivity.screenHeight / 2,
                	latch);
            }
        }
		else
		{
			Logger.error("PDFGallery", "This page view is NOT PDFImageView");
		}
    }
    
	private View.OnTouchListener touchListener = new PinchZoomListener(this);
	
	public final void setZoomEnabled(boolean zoomEnabled)
	{
		this.zoomEnabled = zoomEnabled;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) 
	{
		return true;
	}

	/**
	 * After this call, setLayoutRects and setPageCallback do nothing, because the helper is null.
	 */
	public final void release() 
    {
		if (gestureHelper != null) gestureHelper.clearRects();
		
		gestureHelper = null;
	}
	
	public final void setLayoutRects(Rect l, Rect m, Rect r, Rect a) 
	{
		if (gestureHelper != null) 
			gestureHelper.setPageRects(l, m, r, a);
	}
	
	public final void setPageCallback(PDFEventListener callback)
	{
		if (gestureHelper != null) 
			gestureHelper.setListener(callback);
	}
}
