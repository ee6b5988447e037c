package com.obletec.bplusc.reader;

import android.view.View;

/**
 * Checks every selectable chapter, or clears them all once all are checked.
 */
final class SelectAllClickListener implements View.OnClickListener {
    final BookChapterList list;

    SelectAllClickListener(BookChapterList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        // Counts decide, not ids. With nothing selectable allChecked stays false, so a tap asks to
        // check all.
        boolean allChecked = list.mCanSelectedCount > 0
                && list.mDownloadMap.getModels().size() == list.mCanSelectedCount;
        BookChapterList.setAllChecked(list, !allChecked);
    }
}
