/*
 * When run, shows the error for the stored code through ErrorToaster, bound to the reader's
 * context as read at run time.
 */
package com.obletec.bplusc.reader.mag;

import com.obletec.bplusc.drm.ErrorToaster;

/**
 * Shows the error for the given code through ErrorToaster
 *
 */
final class ReaderRunnable implements Runnable {

    final MagazineReader reader;

    /**
     * The error code handed to showError, fixed at construction.
     */
    private final int position;

    ReaderRunnable(MagazineReader reader, int position) {
        this.reader = reader;
        this.position = position;
    }

    @Override
    public final void run() {
        ErrorToaster.getInstance(reader.context).showError(position);
    }
}
