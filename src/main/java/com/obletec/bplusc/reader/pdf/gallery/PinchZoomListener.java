/*
 * Two-finger zoom for the page the gallery recorded at touch down. On down it stores the page's
 * scale. On each two-pointer move it scales relative to the first distance seen in the gesture,
 * saves the scale on the activity so newly built pages use it, and aligns neighbour pages. It sets
 * gallery.isPinching, which stops onScroll from panning, and does nothing once a drag has become a
 * page scroll.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.pdf.PDFMainActivity;

final class PinchZoomListener implements View.OnTouchListener
{
	final PDFGallery gallery;
	
	PinchZoomListener(PDFGallery gallery) {
		this.gallery = gallery;
	}

	float startDistance;
	float startScale;
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		if (!gallery.zoomEnabled || gallery.isScrolling) return false;
		
		View view = gallery.touchedView;
		if (view instanceof PdfImageView) 
		{
			gallery.focusedView  = (PdfImageView)view;
	        if (event.getAction() == MotionEvent.ACTION_DOWN)
	        {
	        	startDistance = 0;
	        	startScale = gallery.focusedView.getScale();
	        	gallery.isPinching = false;
	        }
	        
	        if (event.getAction() == MotionEvent.ACTION_MOVE) 
	        {
	        	if (event.getPointerCount() == 2)
	        	{       	
		        	gallery.isPinching = true;
		        	
		      		float x = event.getX(0) - event.getX(1);
		      		float y = event.getY(0) - event.getY(1);
		        	float newDist = (float) Math.sqrt(x * x + y * y);
		        	
		        	if (startDistance == 0)
		        	{
		        		startDistance = newDist;
		        	}
		        	else
		        	{
		        		// Scale is relative to the gesture start. For example, start distance 200,
		        		// current 300 and start scale 1.5 give 2.25.
		        		float ratio = newDist / startDistance;
		        		
		        		// x + getX(1) equals getX(0), so the zoom is centred on the first finger.
		        		gallery.focusedView.scaleAt(
		        			startScale * ratio, 
		        			x + event.getX(1), 
		        			y + event.getY(1));
		        		((PDFMainActivity)gallery.context).setZoomScale(startScale * ratio);
	                    gallery.alignNeighborPages(gallery.focusedView, gallery.currentPosition);
		        	}
	        	}
			}
		}
		
		return false;
	}
}
