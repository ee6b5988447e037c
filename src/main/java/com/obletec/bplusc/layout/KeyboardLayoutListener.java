package com.obletec.bplusc.layout;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener for layout change
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Reports keyboard visibility to the callback on every global layout pass.
     */
    KeyboardLayoutListener( SoftKeyboardHelper softKeyboardHelper, View rootView,
            ResultCallback callback )
    {
        this.helper = softKeyboardHelper;
        this.rootView = rootView;
        this.callback = callback;
    }

    final SoftKeyboardHelper helper;

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    public final void onGlobalLayout()
    {
        // 判断窗口可见区域大小
        Rect r = new Rect();
        this.rootView.getWindowVisibleDisplayFrame( r );
        // Example: a visible height of 1000 in a view 1920 high gives a ratio of about 0.52, which
        // counts as keyboard shown.
        double displayScale = ( ( r.bottom - r.top ) / (double) this.rootView.getHeight() );
        // If the visible height is at most 80% of the view height,
        // we can take this as the keyboard is shown.
        final boolean isVisible = displayScale <= 0.8;// 如果小于0.8，我们就认为是键盘弹出状态

        // The callback runs on every layout pass, so it can get the same value many times in a
        // row.
        this.callback.onResult( isVisible );
    }

    private final View rootView;
    private final ResultCallback callback;
}
