package com.obletec.bplusc.app;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancellable;

/**
 * Dismisses the progress dialog and destroys the presenter when the user cancels.
 */
final class AccountCancelListener implements Cancellable {
    final CMAccountActivity activity;

    AccountCancelListener(CMAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        Logger.info("CMActivity", "Cancel progress dialog");
        // Dismiss progress dialog
        activity.dismissProgressDialog();
        // Destroy the presenter of current CMActivity object.
        Logger.info("CMActivity", "Destory presenter");
        activity.destroyPresenter();
    }
}
