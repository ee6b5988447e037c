/*
 * On any touch, hides the search field's cursor and asks the input method service to close the
 * soft keyboard tied to that field's window. The touch is never consumed, so the touched view
 * still handles it.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener
{
    final WebSearchResultTitle resultTitle;
    
    HideKeyboardTouchListener(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.resultTitle = webSearchResultTitle;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // The HIDE_NOT_ALWAYS flag on the next call means a keyboard the user opened explicitly
        // may stay visible.
        this.resultTitle.searchEdit.setCursorVisible(false);
        ((InputMethodManager)this.resultTitle.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.resultTitle.searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
