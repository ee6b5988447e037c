/*
 * Single-action callback that the page-jump dialog holds for its confirm and cancel outcomes.
 */
package com.obletec.bplusc.reader;

public interface PageJumpCallback {
    public void onJumpAction();
}
