/*
 * Feeds frames to the scanner through CameraManager and checks two things: a blank frame starts
 * nothing, and a frame holding a QR code of an ISBN starts CommonWebPage with that text in the
 * result extra. The preview surface's callbacks are called by hand so that scanning begins.
 */
package com.obletec.bplusc.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.camera.CameraManager;
import com.taltato.prein.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Test
    public void scannerKeepsLookingUntilAQrCodeIsInFrameThenHandsItToTheIsbnPage() throws Exception {
        // Frames are one byte per pixel, 480 by 480, filled white with 0xFF.
        int side = 480;
        byte[] frame = new byte[side * side];
        Arrays.fill(frame, (byte) 0xFF);
        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        // A clone is fed so that drawing the code into frame later does not change what the
        // scanner was already given.
        CameraManager.get().feedFrame(frame.clone(), side, side);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(
                (SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // One second of main-looper time lets the scanner try the blank frame; no activity may
        // start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(scanner).getNextStartedActivity());

        // A 200 by 200 code is drawn at offset 140 on both axes, which centres it: 140 + 200 + 140
        // = 480.
        BitMatrix code = new QRCodeWriter().encode("9787536692930", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Rows are laid out one after another, so pixel (0, 0) of the code lands at index
                // 140 × 480 + 140 = 67340. Dark modules are 0 and light ones 0xFF.
                frame[(y + 140) * side + x + 140] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        CameraManager.get().feedFrame(frame, side, side);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), next.getComponent().getClassName());
        assertEquals("9787536692930", next.getStringExtra("result"));
    }
}
