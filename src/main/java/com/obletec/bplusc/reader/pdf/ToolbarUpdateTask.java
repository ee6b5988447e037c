/*
 * Runnable that selects the given menu item on the activity's toolbar when run, and does nothing
 * if the toolbar has not been created.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class ToolbarUpdateTask implements Runnable {

    private final ReaderMenuItem action;
    final PDFMainActivity activity;

    ToolbarUpdateTask(PDFMainActivity pdfmainactivity, ReaderMenuItem parammenuItem) {
        super();
        activity = pdfmainactivity;
        action = parammenuItem;
    }

    @Override
    public final void run() {
        // The toolbar is read when the task runs, not when it is created, so a toolbar set up in
        // between is still used.
        if (activity.toolsBar != null) {
            activity.toolsBar.selectItem(action);
        }
    }
}
