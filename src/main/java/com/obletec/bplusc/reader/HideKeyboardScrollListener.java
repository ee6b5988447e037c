package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Hide the soft keyboard of the device while list scrolling.
 */
final class HideKeyboardScrollListener implements AbsListView.OnScrollListener {
    /**
     * onScrollStateChanged hides the keyboard on every scroll state change, including the return
     * to idle, using the owner's focused view for the window token when a view holds focus.
     */
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    HideKeyboardScrollListener(BindPaymentNumber f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        View focus = owner.getCurrentFocus();
        if (focus == null) {
            return;
        }
        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** {@inheritDoc} */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
