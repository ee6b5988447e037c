package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

/**
 * Loads the listening record from its preferences and saves it back; the listener runs only when
 * the save succeeded.
 */
final class ChapterInfoLoader {
    private final Context context;

    ChapterInfoLoader(Context context) {
        this.context = context;
    }

    final void load(OnSaveSucceededListener listener) {
        ListenSessionHelper.init(context);
        // When commitChanges returns false the listener is skipped, so a failed save has no
        // follow-up.
        if (ListenSessionHelper.commitChanges()) {
            listener.onSaveSucceeded();
        }
    }
}
