package com.obletec.bplusc.reader.ui;

/**
 * Told once a dialog has finished: dismissed, or closed with the back key.
 */
public interface ActionCallback {
    /**
     * CustomAlertDialog may call this more than once: on every back key down and on every outside
     * touch.
     */
    void onDone();
}
