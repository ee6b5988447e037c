package com.obletec.bplusc.reader.comic;

import android.view.View;

/**
 * Consumes clicks without doing anything. The reader reference is never used.
 */
final class EmptyClickListener2 implements View.OnClickListener {
    final ComicReader reader;

    EmptyClickListener2(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
    }
}
