/*
 * Timer task that asks the input method manager to show the soft keyboard for the popup's search
 * field. It skips the call when the popup's context is null, as it is after onDismissed.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowInputTask extends TimerTask {
    final SearchAnimationListener owner;
    ShowInputTask(SearchAnimationListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.popup.context != null) {
            ((InputMethodManager)owner.popup.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(owner.popup.searchText, 0);
        }
    }
}
