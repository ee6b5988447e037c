/*
 * Touch handler that closes the result title's popup when a touch lands outside it. It then clears
 * the popup reference, so later code can test for null to see that no popup is open.
 */
package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener
{
    final WebSearchResultTitle resultTitle;
    
    DismissTouchListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE && this.resultTitle.popupWindow.isShowing()) {
            this.resultTitle.popupWindow.dismiss();
            this.resultTitle.popupWindow = null;
        }
        // Returning false leaves the event unconsumed, so other touch handling still runs.
        return false;
    }
}
