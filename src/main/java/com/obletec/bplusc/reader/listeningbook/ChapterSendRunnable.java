/*
 * Posts the chapter captured at construction to the activity's listening dialog as message code
 * 1000, stored serializable under the key "chapter".
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.os.Message;

final class ChapterSendRunnable implements Runnable {
    final ListeningBookActivity activity;
    private final ChapterInfo chapter;

    ChapterSendRunnable(ListeningBookActivity activity, ChapterInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    public final void run() {
        // The dialog is read when the runnable runs, so a dialog cleared in the meantime means
        // nothing is sent.
        if (activity.listeningDialog != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("chapter", chapter);
            message.setData(bundle);
            message.what = 1000;
            activity.listeningDialog.sendMessage(message);
        }
    }
}
