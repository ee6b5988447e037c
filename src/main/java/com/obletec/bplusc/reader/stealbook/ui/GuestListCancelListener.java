/*
 * Runs when the guest list's loading dialog is cancelled: it dismisses the dialog and hides the
 * loading view, and during the initial load it also cancels every task and closes the activity.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import com.obletec.bplusc.view.Cancellable;

final class GuestListCancelListener implements Cancellable
{
	final GuestListActivity activity;
	
	GuestListCancelListener(GuestListActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void cancel()
    {
        if (activity.loadingDialog != null)
        {
        	activity.loadingDialog.dismiss();
        	activity.hideLoadingView();
        	if (activity.initialLoad)
        	{
        		activity.cancelAllTask();
        		activity.finish();
        	}
        }
    }
}
