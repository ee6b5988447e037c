package com.obletec.bplusc.reader;

/**
 * The Interface OnPageChangeListener.
 */
public interface OnPageChangeListener {
    /**
     * On page changed.
     *
     * @param touchState
     */
    void onPageChanged(int touchState);
}
