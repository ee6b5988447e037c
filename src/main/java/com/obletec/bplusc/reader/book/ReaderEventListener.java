package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.OnPageChangeListener;

final class ReaderEventListener implements OnPageChangeListener {
    final BookReader reader;

    ReaderEventListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onPageChanged(int i) {
        // Only codes 1, 3 and 4 act; any other value is ignored.
        switch (i) {
            case 1:
                if (reader.toolsBar != null && reader.toolsBar.showSelectModeReminder()) {
                    reader.toolsBar.showDefaultModeReminder();
                }
                break;
            case 3:
                // The pending intent is replayed through onNewIntent only when intent is non-null,
                // together with the calls before and after it.
                if (reader.hasPendingIntent) {
                    reader.hasPendingIntent = false;
                    if (reader.intent != null) {
                        reader.resetPageFlip();
                        reader.onNewIntent(reader.intent);
                        reader.intent = null;
                    }
                }
                if (reader.bookmarkView != null) {
                    reader.bookmarkView.requestLayout();
                }
                break;
            case 4:
                // The panel is shown only when clearBusy returns false.
                if (reader.toolsBar != null && !reader.toolsBar.clearBusy()) {
                    reader.toolsBar.showPanel();
                }
                if (reader.bookmarkView != null) {
                    reader.bookmarkView.requestLayout();
                }
                break;
            default:
                break;
        }
    }
}
