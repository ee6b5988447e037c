package com.obletec.bplusc.fasciclemanagement;

/**
 * Runs the action that a confirmation asked for.
 */
public interface ConfirmCallback {

    /**
     * Takes no arguments; the implementation holds whatever the action needs.
     */
    void onConfirm();
}
