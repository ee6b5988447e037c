/*
 * Receives true when the soft keyboard is judged shown and false when it is judged hidden.
 */
package com.obletec.bplusc.reader.recentlyread;

interface KeyboardVisibilityCallback {
    void onKeyboardVisibilityChanged(boolean keyboardShown);
}
