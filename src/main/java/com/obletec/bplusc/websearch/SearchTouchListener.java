/*
 * Hides the soft keyboard of the activity's search field on any touch of the view it is attached
 * to, and returns false so the touch still reaches that view's own handling.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchTouchListener implements View.OnTouchListener {

    SearchTouchListener(WebSearchActivity action) {
        activity = action;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    final WebSearchActivity activity;

}
