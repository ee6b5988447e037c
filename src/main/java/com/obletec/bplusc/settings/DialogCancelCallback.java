package com.obletec.bplusc.settings;

import com.obletec.bplusc.view.Cancellable;

/**
 * Forwards dialog cancellation to the page's handleDialogCancel.
 */
final class DialogCancelCallback implements Cancellable {

        final SystemSettingPage page;

        DialogCancelCallback(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void cancel() {
            page.handleDialogCancel();
        }

    }
