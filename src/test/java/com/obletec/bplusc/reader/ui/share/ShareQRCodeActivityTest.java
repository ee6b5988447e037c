/*
 * Opens the QR share screen with a share object and a URL, then asks it for a QR bitmap of that
 * URL. ZXing's QR reader decodes the bitmap and must return exactly the same text.
 */
package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obletec.bplusc.util.IntentKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareQRCodeActivityTest {
    @Test
    public void qrCodeEncodesTheLink() throws Exception {
        String url = "http://s.example/book/42";
        Intent intent = new Intent().putExtra(IntentKeys.shareObj, "1").putExtra(IntentKeys.url, url);
        ShareQRCodeActivity activity = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();

        Bitmap qr = activity.createQrBitmap(url);
        // Copies the bitmap's ARGB pixels row by row into one array, using the width as stride;
        // RGBLuminanceSource turns them into grey levels for the binarizer and the reader.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
