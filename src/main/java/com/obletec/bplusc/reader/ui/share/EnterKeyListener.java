/*
 * Hides the soft keyboard of the activity's searchInput when Enter is pressed and consumes that
 * key, leaving every other key to normal handling.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hide soft keyboard.
 * 
 */
final class EnterKeyListener implements View.OnKeyListener {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    EnterKeyListener(final ContactsActivity owner) {
        this.activity = owner;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // if the press code is enter then hide keyboard
        boolean bReturn = false;
        // The event's action is not checked, so both the key down and the key up of Enter are
        // consumed and each hides the keyboard.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .searchInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            bReturn = true;
        }
        return bReturn;
    }
}
