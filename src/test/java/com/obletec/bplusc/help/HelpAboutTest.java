/*
 * Walks from the settings screen to the help-and-about screen under Robolectric, then checks what
 * that screen shows and where it leads. The first test reads the about screen's QR image back into
 * text, compares the version line with the app's version, and counts taps on that line until a
 * details dialog appears. The second test opens the help list from the about screen and follows
 * two of its seven entries: one to a text topic and one to a web page.
 */
package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.web.SimpleWebPage;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric draw real pixels into the QR bitmap, so the QR reader
 * below has something to decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAboutTest {

    @Test
    public void aboutShowsTheQrCodeOfItsAddressAndTheVersion() throws Exception {
        // Taps the help-and-about entry on the settings screen, then takes the about screen from
        // what that tap started.
        LauncherPath.tap(LauncherPath.openSettings(), R.id.setting_customer_help_about);
        HelpAbout about = LauncherPath.next(HelpAbout.class);
        assertEquals(about.getString(R.string.about_obletec),
                ((TextView) about.findViewById(R.id.titlebar_text)).getText().toString());
        // The cast assumes the image view holds a BitmapDrawable; any other drawable type ends the
        // test with a ClassCastException.
        Bitmap qr = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.dimensional_2Image)).getDrawable()).getBitmap();
        // One ARGB int per pixel, in rows of the bitmap's width, so a 300 by 300 image fills 90000
        // entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The pixels are turned into luminance, then into black and white by the hybrid binarizer.
        // If no QR code is found, decode throws and the test fails.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must match the address string resource exactly.
        assertEquals(about.getString(R.string.about_obletec_dimensional2_url), read);

        String version = AppConfig.getAppVersion();
        TextView versionText = (TextView) about.findViewById(R.id.versionTxt);
        // The version line is a fixed prefix plus the app version from its first 'V' onward, so
        // "1.2 V3.0" would show as the prefix plus "V3.0". A version without 'V' gives indexOf -1,
        // and substring then throws.
        assertEquals(about.getString(R.string.helppage_text_121) + version.substring(version.indexOf('V')),
                versionText.getText().toString());

        // three quick taps on the version line show the version details
        versionText.performClick();
        versionText.performClick();
        // Two taps are not enough: the dialog must still be absent here, so only the third tap
        // opens it.
        assertNull(about.getSupportFragmentManager().findFragmentByTag("dialog"));
        versionText.performClick();
        // Runs the main looper so the fragment transaction posted by the third tap is committed
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        VersionInfoDialog dialog = (VersionInfoDialog) about.getSupportFragmentManager().findFragmentByTag("dialog");
        String details = ((TextView) dialog.getDialog().findViewById(R.id.DialogText)).getText().toString();
        // The dialog text must end with the full version string, not just the part from 'V'. On
        // failure the text itself is the assertion message.
        assertTrue(details, details.endsWith("Version\uff1a" + version));
    }

    @Test
    public void helpListsItsTopicsAndOpensTheChosenOne() throws Exception {
        LauncherPath.tap(LauncherPath.openSettings(), R.id.setting_customer_help_about);
        HelpAbout about = LauncherPath.next(HelpAbout.class);
        LauncherPath.tap(about, R.id.helpLayout); // taps closer than 500 ms to an earlier one are dropped
        // The help list screen is built from the intent the about screen recorded as started.
        HelpMainPage help = Robolectric.buildActivity(HelpMainPage.class, shadowOf(about).getNextStartedActivity()).setup().get();
        AdapterView list = (AdapterView) help.findViewById(R.id.list);
        // The help list must hold exactly seven topics.
        assertEquals(7, list.getAdapter().getCount());

        // Clicks position 1 with id 1 (the second topic) and passes no row view. The started
        // intent then builds the topic page.
        list.performItemClick(null, 1, 1);
        Intent topic = shadowOf(help).getNextStartedActivity();
        HelpPage page = Robolectric.buildActivity(HelpPage.class, topic).setup().get();
        String text = ((TextView) page.findViewById(R.id.help_content)).getText().toString();
        // The fee introduction string only needs to appear inside the topic's content, not make up
        // all of it.
        assertTrue(text, text.contains(page.getString(R.string.helppage_text_fee_intrudction)));

        // the copyright topic is a web page, whose title bar names the topic
        list.performItemClick(null, 4, 4);
        Intent web = shadowOf(help).getNextStartedActivity();
        // The component is checked first, so a wrong target fails here rather than while building
        // the web page.
        assertEquals(SimpleWebPage.class.getName(), web.getComponent().getClassName());
        SimpleWebPage copyright = Robolectric.buildActivity(SimpleWebPage.class, web).setup().get();
        assertEquals(help.getString(R.string.help_copright),
                ((TextView) copyright.findViewById(R.id.titlebar_text)).getText().toString());
    }
}
