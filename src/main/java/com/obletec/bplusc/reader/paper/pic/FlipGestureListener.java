/*
 * Detects horizontal flings on the owning picture web view and asks its picture callback for the
 * next or previous picture, but only while the picture is not zoomed. Each boolean callback
 * returns false, so this listener marks no event as consumed.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obletec.bplusc.util.Logger;

/**
 * Turns horizontal flings into next/previous picture requests while the picture is not zoomed.
 */
final class FlipGestureListener implements GestureDetector.OnGestureListener
{
    /**
     * Supplies both the picture callback (zoom state, next, previous) and the minimum horizontal
     * travel flipWidthDistance, read on every fling.
     */
    final MnPaperPictureWebView webView;

    FlipGestureListener(MnPaperPictureWebView webview)
    {
        webView = webview;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
        // e1 holds the point where the fling began and e2 the point where it ended, whatever the
        // local names suggest.
        float currentUpY = e1.getY();
        float currentUpX = e1.getX();
        float currentDownY = e2.getY();
        float currentDownX = e2.getX();
        float yDistance = Math.abs(currentUpY- currentDownY);  
        float xDistance = Math.abs(currentUpX- currentDownX);
        
        Logger.debug("MnPaperPictureWebView", "mListener.isZoom() = "+webView.pictureCallback.isZoom());
        // Only flings with more horizontal than vertical travel count; equal travel is ignored.
        if (xDistance > yDistance)
		{
			if (!webView.pictureCallback.isZoom())
			{
                // swipe left: next picture, swipe right: previous picture
                if ((currentUpX - currentDownX) > webView.flipWidthDistance)
				{
                	// Start x exceeding end x by more than flipWidthDistance is a leftward swipe,
                	// e.g. 400 to 100 with a distance of 200 gives 300 > 200, so the next picture
                	// is shown.
                	webView.pictureCallback.nextPicture();  
				} else if ((currentDownX - currentUpX) > webView.flipWidthDistance){
                    	// A rightward swipe of the same size goes back; travel at or under the
                    	// threshold changes nothing.
                    	webView.pictureCallback.prevPicture();
				}
			}
		}
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
}
