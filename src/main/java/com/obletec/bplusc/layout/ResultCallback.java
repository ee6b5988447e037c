/*
 * Callback interface that hands a single boolean outcome to its implementer.
 */
package com.obletec.bplusc.layout;

interface ResultCallback {
    public void onResult(boolean result);
}
