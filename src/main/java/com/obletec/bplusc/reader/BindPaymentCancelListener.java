package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancellable;

/**
 * When the user select to cancel the request in the loading dialog, let the
 * owner handle the cancellation.
 */
final class BindPaymentCancelListener implements Cancellable {
    final BindPaymentNumber owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    BindPaymentCancelListener(BindPaymentNumber f) {
        owner = f;
    }

    /** {@inheritDoc} */
    @Override
    public final void cancel() {
        // Cancelling the loading dialog is left entirely to the owner, and nothing is kept here.
        owner.handleCancel();
    }
}
