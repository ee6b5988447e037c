/*
 * Dialog key listener that returns true for the Search key, marking it handled, and false for
 * every other key, which then passes on as usual.
 */
package com.obletec.bplusc.reader.mag;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {
    final MagazineReader reader;

    SearchKeyListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // deaden press on 'Search' key in reader page
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }
}
