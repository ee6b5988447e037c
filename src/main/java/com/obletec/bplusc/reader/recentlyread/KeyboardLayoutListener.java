/*
 * Judges whether the soft keyboard is showing from how much of the root view the window's visible
 * frame covers. It reports the result to a KeyboardVisibilityCallback on every layout pass,
 * changed or not.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {        
    final SoftKeyboardHelper owner;
    private final View rootView;
    private final KeyboardVisibilityCallback listener;
    
    KeyboardLayoutListener(SoftKeyboardHelper owner, final View rootView, final KeyboardVisibilityCallback listener) {
        this.owner = owner;
        this.rootView = rootView;
        this.listener = listener;
    }
    
    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        double visibleHeight = r.bottom - r.top;
        // A visible share above 80% counts as hidden. For example, 1500 of 1920 pixels is 0.78, so
        // the keyboard is reported shown.
        boolean isKeyboardHidden = (visibleHeight / rootView.getHeight() > 0.8);
        listener.onKeyboardVisibilityChanged(!isKeyboardHidden);
    }
}
