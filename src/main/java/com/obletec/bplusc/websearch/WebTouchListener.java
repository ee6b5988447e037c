package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch on the results hides the soft keyboard that the search title may have opened.
 */
final class WebTouchListener implements View.OnTouchListener {
    WebTouchListener(WebSearchResultPage action) {
        page = action;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only on the first touch of a gesture, not on every move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps a keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The web view still handles the touch.
        return false;
    }

    final WebSearchResultPage page;
}
