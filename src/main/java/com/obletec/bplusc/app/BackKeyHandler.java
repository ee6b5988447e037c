package com.obletec.bplusc.app;

/**
 * Told when the back key closes a loading dialog.
 */
public interface BackKeyHandler {

    /**
     * Takes no arguments, so the implementer must know which dialog was closed.
     */
    void onBackKey();
}
