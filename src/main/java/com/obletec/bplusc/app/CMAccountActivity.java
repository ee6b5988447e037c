package com.obletec.bplusc.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obletec.bplusc.view.LoadingDialog;

/**
 * Base of the account screens (password reset and change, security questions): a cancellable
 * progress dialog around their requests, and the broadcast result of an account operation
 * ("operation success" with the password, or "operation failed"), which ends the screen on
 * success.
 */
public abstract class CMAccountActivity extends CMActivity {

    private LoadingDialog progressDialog;
    private BroadcastReceiver resultReceiver = new AccountResultReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("operation success");
        filter.addAction("operation failed");
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws.
        registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(resultReceiver);
        if (progressDialog != null) {
            // Set to null after release so no released dialog is used again.
            progressDialog.release();
            progressDialog = null;
        }
        super.onDestroy();
    }

    /** Shows the progress of a request; cancelling it stops the request. */
    public void showProgressDialog() {
        // Created once and reused for every later request.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelCallback(new AccountCancelListener(this));
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Stops the request under way and lets go of its presenter. */
    final void destroyPresenter() {
        cancelRequest();
        releasePresenter();
    }

    final void onPasswordReceived(String password) {
        // The dialog is dismissed before the hook runs, so it never stays up after a result.
        dismissProgressDialog();
        handleOperationSuccess(password);
    }

    final void onOperationFailed(boolean isPasswordIssue) {
        dismissProgressDialog();
        handleOperationFailed(isPasswordIssue);
    }

    /** Hooks of the screens that take part; each screen overrides those it needs. */
    protected void handleOperationSuccess(String password) {
    }

    protected void handleOperationFailed(boolean isPasswordIssue) {
    }

    protected void cancelRequest() {
    }

    protected void releasePresenter() {
    }
}
