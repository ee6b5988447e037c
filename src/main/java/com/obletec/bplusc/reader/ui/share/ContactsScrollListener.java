/*
 * Hides the soft keyboard whenever the contact list's scroll state changes, using the window token
 * of the activity's currently focused view. Nothing happens on individual scroll frames.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ContactsScrollListener implements AbsListView.OnScrollListener
{
    final ContactsActivity activity;
    
    ContactsScrollListener(ContactsActivity context)
    {
        activity = context;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {}

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus == null)
        {
            return;
        }
        imm.hideSoftInputFromWindow(focus
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
