/*
 * Runnable that, when run, asks the view's playback callback to seek to one content id.
 */
package com.obletec.bplusc.reader.paper;

final class PaperContentRunnable implements Runnable {
    final PaperScrollWebView view;
    private final String content;

    PaperContentRunnable(PaperScrollWebView view, String content) {
        this.view = view;
        this.content = content;
    }

    @Override
    public final void run() {
        this.view.listener.seekTo(this.content);
    }
}
