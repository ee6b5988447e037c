/*
 * Holds the page so that a cancel coming through the Cancellable interface can reach
 * SystemSettingPage's static clearLoadingDialog.
 */
package com.obletec.bplusc.settings;

import com.obletec.bplusc.view.Cancellable;

/**
 * Forwards dialog cancellation to the page's clearLoadingDialog.
 */
final class DialogCancelCallback implements Cancellable {

        final SystemSettingPage page;

        DialogCancelCallback(SystemSettingPage page) {
            this.page = page;
        }

        @Override
        public final void cancel() {
            SystemSettingPage.clearLoadingDialog(page);
        }

    }
