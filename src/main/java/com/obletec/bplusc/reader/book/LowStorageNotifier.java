/*
 * Shows the download_notenough_space string as a toast through AppConfig, with the reader as
 * context, each time it is run.
 */
package com.obletec.bplusc.reader.book;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;

final class LowStorageNotifier implements Runnable {
    final BookReader reader;

    LowStorageNotifier(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void run() {
        AppConfig.showToast(reader.getString(R.string.download_notenough_space), reader);
    }
}
