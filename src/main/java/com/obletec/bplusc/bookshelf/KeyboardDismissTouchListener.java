/*
 * Touch handler that hides the soft keyboard for the owner's search field on every touch event the
 * view receives.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardDismissTouchListener implements View.OnTouchListener
{


    private final Context context;
    final LocalSearchBarPopup owner;
    
    KeyboardDismissTouchListener(LocalSearchBarPopup localSearchBarPopup, Context popupContext)
    {
        this.owner = localSearchBarPopup;
        this.context = popupContext;
    }
    
    public boolean onTouch(View view, MotionEvent event) 
    {
        try {
            // A second hide request is sent only when the first one reports that the keyboard was
            // hidden. Any exception is printed and ignored.
            if (((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.searchText.getWindowToken(), 0)) {
                ((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.owner.searchText.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
