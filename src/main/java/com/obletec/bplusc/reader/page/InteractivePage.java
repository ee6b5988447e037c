/*
 * A bitmap page whose taps go through a TapGestureHandler to a PageAreaCallback bound to this
 * page. Showing the page calls open on the AdInfo it was built with.
 */
package com.obletec.bplusc.reader.page;

import android.view.MotionEvent;

import com.obletec.bplusc.imagecache.AdInfo;
import com.obletec.bplusc.reader.book.OnTapListener;
import com.obletec.bplusc.reader.book.TapGestureHandler;

public final class InteractivePage extends BitmapPage
{
    private TapGestureHandler touchHandler;
    private OnTapListener areaListener = new PageAreaCallback(this);
    AdInfo pageCallback;
    
    public InteractivePage(AdInfo callback, String key)
    {
        super(key);
        pageType = PageItem.INTERACTIVE_PAGE;
        pageCallback = callback;
        touchHandler = new TapGestureHandler(areaListener);
    }
    
    @Override
    public final void onPageShown()
    {
        if (pageCallback != null)
        {
            pageCallback.open();
        }
    }
    
    @Override
    public final void release()
    {
        super.release();
        areaListener = null;
        pageCallback = null;
        touchHandler = null;
    }

    @Override
    public final boolean handleTouch(MotionEvent event)
    {
        // Touches are consumed only after setClientInteraction has supplied a handler and before
        // release nulls touchHandler. Otherwise the event is reported as unhandled.
        return ((clientInteraction != null && touchHandler != null) && touchHandler.onTouchEvent(event));
    }
}
