package com.obletec.bplusc.websearch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the popup when a touch lands outside it.
 */
final class DismissTouchListener implements View.OnTouchListener
{
    final WebSearchResultTitle resultTitle;
    
    DismissTouchListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Action 4 is ACTION_OUTSIDE.
        if (motionEvent.getAction() == 4 && this.resultTitle.popupWindow.isShowing()) {
            this.resultTitle.popupWindow.dismiss();
            // Clearing the field lets other code see that no popup is open.
            this.resultTitle.popupWindow = null;
        }
        return false;
    }
}
