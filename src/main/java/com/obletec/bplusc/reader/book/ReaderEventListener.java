/*
 * Reacts to page-change events by numeric code. Code 1 hides the tools bar, 3 replays a deferred
 * intent and lays out the bookmark view again, and 4 shows the tools bar and lays out the bookmark
 * view again; other codes are ignored.
 */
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
        switch (i) {
            case 1:
                if (reader.toolsBar != null && !reader.toolsBar.isToolsHidden()) {
                    reader.toolsBar.hide();
                }
                break;
            case 3:
                // The deferred intent is replayed through onNewIntent after resetPageFlip and then
                // nulled, so it runs once. hasPendingIntent is cleared even when intent is null.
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
                // The tools are shown only when no panel is showing.
                if (reader.toolsBar != null && !reader.toolsBar.isPanelShowing()) {
                    reader.toolsBar.show();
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
