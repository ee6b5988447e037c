/*
 * Decodes camera preview frames in a loop carried by this handler's own messages. Each DECODE
 * message carries one frame; a miss waits FRAME_INTERVAL_MS and sends NEXT_FRAME, which asks the
 * camera for the next frame as DECODE. A hit, or stopDecoding, clears running and stops the
 * preview, which ends the loop. The reader gets its hints once in the constructor and is reset
 * after every attempt.
 */
package com.obletec.bplusc.websearch.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obletec.bplusc.websearch.MipcaActivityCapture;
import com.obletec.bplusc.websearch.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for preview frames and decodes each in the framing square until
 * a code is found, which goes to the capture activity.
 */
public final class CaptureHandler extends Handler {

    /**
     * Message codes; any message other than NEXT_FRAME is read as a frame, with its width in arg1
     * and its height in arg2.
     */
    static final int DECODE = 1;
    static final int NEXT_FRAME = 2;
    /**
     * Pause after a missed frame, so at most five decode attempts run each second.
     */
    private static final long FRAME_INTERVAL_MS = 200;

    private final MipcaActivityCapture activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureHandler(MipcaActivityCapture activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        // The preview must be on before the first request, since the camera sends no frame while
        // it is off.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive after a hit or after stopDecoding are ignored.
        if (!running) {
            return;
        }
        if (message.what == NEXT_FRAME) {
            CameraManager.get().requestPreviewFrame(this, DECODE);
            return;
        }
        Result result = decode((byte[]) message.obj, message.arg1, message.arg2);
        if (result != null) {
            running = false;
            CameraManager.get().stopPreview();
            activity.handleDecode(result);
        } else {
            sendEmptyMessageDelayed(NEXT_FRAME, FRAME_INTERVAL_MS);
        }
    }

    private Result decode(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        // Only the centre square is decoded; on a 1080 by 1920 frame the square is 810 pixels
        // wide, at left 135 and top 555.
        Rect rect = CameraManager.get().getFramingRect();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                rect.left, rect.top, rect.width(), rect.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after hits and misses alike, so no decoder state carries into the next frame.
            reader.reset();
        }
    }

    public void stopDecoding() {
        running = false;
        CameraManager.get().stopPreview();
        // Drops a pending NEXT_FRAME or frame message so the loop cannot start again.
        removeCallbacksAndMessages(null);
    }
}
