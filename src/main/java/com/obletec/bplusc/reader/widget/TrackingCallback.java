/*
 * Callback for seek tracking starting and stopping and for page range changes.
 */
package com.obletec.bplusc.reader.widget;

public interface TrackingCallback {
    void onPageRangeChanged(int i, int i2);

    void onTrackingStart();

    void onTrackingStop();
}
