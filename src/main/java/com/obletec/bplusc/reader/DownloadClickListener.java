package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Downloads the checked chapters; the counters of the previous batch start again from zero.
 */
final class DownloadClickListener implements View.OnClickListener {
    final BookChapterList list;

    DownloadClickListener(BookChapterList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        // All three counters go back to zero before the batch starts, so its reports count only
        // this batch.
        BookChapterList.resetZeroSizeCount(list);
        BookChapterList.resetDownloadCount(list);
        BookChapterList.resetZeroSizeToastCount(list);
        BookChapterList.startBatchDownload(list);
    }
}
