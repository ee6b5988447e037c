/*
 * Passes surface lifecycle events from a SurfaceHolder to the capture activity. Only surface
 * creation does anything: it starts the camera, and only when the activity's hasSurface flag is
 * false.
 */
package com.obletec.bplusc.websearch;

import android.view.SurfaceHolder;

public final class CaptureSurfaceCallback implements SurfaceHolder.Callback
{
    final MipcaActivityCapture captureActivity;
    
    public CaptureSurfaceCallback(final MipcaActivityCapture captureActivity) {
        super();
        this.captureActivity = captureActivity;
    }
    
    @Override
    public final void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
    }
    
    @Override
    public final void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // The hasSurface check skips camera start-up on a creation event that arrives while the
        // flag is already set. onSurfaceReady is always called before initCamera gets the holder.
        if (!this.captureActivity.hasSurface) {
            this.captureActivity.onSurfaceReady();
            this.captureActivity.initCamera(surfaceHolder);
        }
    }
    
    @Override
    public final void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
    }
}
