/*
 * Callback that the unbind reply handler calls after a successful unbind.
 */
package com.obletec.bplusc.reader.recentlyread;

public interface OnUnbindListener {
    void onUnbind();
}
