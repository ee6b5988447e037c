/*
 * Handles the reply to the next-chapter query, using arg1 as the result code. On success it moves
 * to the next chapter only if the reader had reached the chapter end. Code 7071 opens an error
 * dialog whose login callback can repeat the query. Any other code clears chapterEndReached and
 * releases bookPresenter, with a network hint if the user was waiting at the chapter end.
 */
package com.obletec.bplusc.reader.book;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.util.Logger;

final class NextChapterHandler extends Handler {
    final BookReader reader;

    NextChapterHandler(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void handleMessage(Message message) {
        // A reply is dropped once loadHandler or bookPresenter is gone or the reader is finishing,
        // so a reply that arrives after the presenter was released is ignored.
        if (reader.loadHandler == null || reader.bookPresenter == null || reader.finishing) {
            return;
        }
        if (message.arg1 == 0) {
            if (reader.chapterEndReached) {
                reader.chapterEndReached = false;
                if (reader.bookPresenter != null) {
                    // The presenter is released and set to null before gotoNextChapter, so a later
                    // reply is dropped by the check above.
                    reader.bookPresenter.release();
                    reader.bookPresenter = null;
                }
                reader.gotoNextChapter();
                reader.dismissProgressDialogs();
                Logger.info("BookChapterCache", "zxc sendQueryNextChapterId()  gotoNextChapter()");
            }
            Logger.info("BookChapterCache", "zxc sendQueryNextChapterId() end");
        } else if (message.arg1 == 7071) {
            // When dismissDialogs returns true, no new dialog is shown; otherwise an error dialog
            // for "7071" is shown with a NextChapterLoginCallback.
            if (!ErrorDialogManager.dismissDialogs(reader)) {
                ErrorDialogManager errordialogmanager = new ErrorDialogManager(reader);
                errordialogmanager.showError("7071", new NextChapterLoginCallback(this));
            }
        } else {
            // The hint appears only if the user was waiting at the chapter end; the flag and
            // presenter are cleared either way.
            if (reader.chapterEndReached) {
                reader.dismissProgressDialogs();
                Toast.makeText(reader.context, reader.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
            }
            reader.chapterEndReached = false;
            if (reader.bookPresenter != null) {
                reader.bookPresenter.release();
                reader.bookPresenter = null;
            }
            Logger.info("BookChapterCache", "zxc sendQueryNextChapterId() end failed2");
        }
    }
}
