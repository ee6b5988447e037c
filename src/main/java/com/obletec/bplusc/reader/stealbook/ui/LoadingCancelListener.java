/*
 * When the user cancels OthersBookShelfActivity's loading dialog, dismisses it and clears the
 * activity's reference, so showLoading and hideLoading then see no dialog.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.view.Cancellable;

/**
 * Cancellable for LoadingDialog
 *
 */
final class LoadingCancelListener implements Cancellable
{
	final OthersBookShelfActivity activity;
	LoadingCancelListener(OthersBookShelfActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void cancel()
    {
        if (activity.loadingView != null)
        {
            activity.loadingView.dismiss();
            activity.loadingView = null;
        }
    }
}
