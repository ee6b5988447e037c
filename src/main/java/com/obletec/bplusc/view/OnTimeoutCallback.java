/*
 * Called by LoadingErrorHandler after it dismisses the loading dialog on timeout.
 */
package com.obletec.bplusc.view;

public interface OnTimeoutCallback {

    void onTimeout();
}
