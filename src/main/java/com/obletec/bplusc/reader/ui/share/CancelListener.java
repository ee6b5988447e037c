package com.obletec.bplusc.reader.ui.share;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancel listener for loading contacts in background.
 * 
 */
final class CancelListener implements Cancellable {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    CancelListener(final ContactsActivity owner) {
        this.activity = owner;
    }

    /**
     * Cancelling the background load closes the screen through finishWithCancel.
     */
    @Override
    public void cancel() {
        activity.finishWithCancel();
    }
}
