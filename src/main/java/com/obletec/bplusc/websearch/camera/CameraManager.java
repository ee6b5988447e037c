package com.obletec.bplusc.websearch.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the camera, which is a device: it opens on the preview surface and hands the
 * scanner the current preview frame (a luminance plane) whenever it asks for one. Until a frame
 * is fed with feedFrame, the frame is blank grey. The torch is a flag.
 */
public final class CameraManager {

    /**
     * One instance per process. The context from the first init is kept, and later init calls
     * change nothing.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean flashlight;
    private int width;
    private int height;
    private byte[] frame;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens on the surface; the frames take the size of the screen. */
    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("no preview surface");
        }
        // Built only once, from the screen size: 1080x1920 gives 2,073,600 bytes of 0x80. A later
        // open keeps a frame fed earlier.
        if (frame == null) {
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
            frame = new byte[width * height];
            java.util.Arrays.fill(frame, (byte) 0x80);
        }
        open = true;
    }

    public synchronized void closeCamera() {
        open = false;
        previewing = false;
        flashlight = false;
    }

    public synchronized void startPreview() {
        // Preview starts only on an open camera; before openCamera it stays off.
        previewing = open;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized void setFlashlight(boolean on) {
        // The torch turns on only while the camera is open; closeCamera turns it off.
        flashlight = on && open;
    }

    public synchronized boolean isFlashlightOn() {
        return flashlight;
    }

    /** Puts a frame in front of the lens: a luminance plane of width by height bytes. */
    public synchronized void feedFrame(byte[] luminance, int frameWidth, int frameHeight) {
        // The array is kept as given, not copied, and must hold at least frameWidth * frameHeight
        // bytes.
        frame = luminance;
        width = frameWidth;
        height = frameHeight;
    }

    /**
     * Sends the current frame to the handler as message what, with the width and height in arg1
     * and arg2; nothing while the preview is off.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (previewing && handler != null) {
            // Every message carries the same array object.
            handler.obtainMessage(what, width, height, frame).sendToTarget();
        }
    }

    /** The square in the middle of the frame where codes are looked for. */
    public synchronized Rect getFramingRect() {
        // Example: 1080x1920 gives side 810, left 135, top 555, so the square is (135, 555)-(945,
        // 1365).
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
