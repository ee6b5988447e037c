/*
 * Click listener whose onClick ignores the click and leaves the held reader untouched.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final ComicReader reader;

    EmptyClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
    }
}
