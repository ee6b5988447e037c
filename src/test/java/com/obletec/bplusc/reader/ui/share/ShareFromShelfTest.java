package com.obletec.bplusc.reader.ui.share;

// Job: a long press on a shelf book offers sharing; the share sheet opens the SMS share, which texts the book's
// text and short link to a typed number or to contacts picked from the phone book, the QR share with the book's
// link as a code, and the shares through other apps, which say that the app is not there or, for Weibo, that
// the sign-in failed.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivityTest;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.taltato.prein.wxapi.WXEntryActivity;
import com.taltato.prein.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFromShelfTest {

    @After
    public void removeTheBook() {
        DownloadCache.getInstance().deleteWhere("1 = 1");
    }

    /** Long-presses the shelf's book (an earlier test may have left others there) and taps share: the share sheet that opens. */
    private static Dialog shareSheet(LocalMainActivity main) {
        LocalMainActivityTest.tile(main, "Sea Tales").performLongClick();
        assertEquals(main.getString(R.string.button_share), // the menu row says what it does
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.share)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_layout).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** The launcher, with a downloaded book on its shelf. */
    private static LocalMainActivity shelfWithABook() {
        Download download = new Download();
        download.setCoverUrl("b42");
        download.setFilePath("Sea Tales");
        download.setFascicleId("1");
        download.setBookName(String.valueOf(DownloadState.DOWNLOAD_FINISH.ordinal()));
        DownloadCache.getInstance().saveDownload(download);
        LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        Shadows.shadowOf(main).getNextStartedActivity(); // the welcome page
        main.refresh();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The SMS share goes to the contact picked from the phone book with the book's short link; the QR share shows the link. */
    @Test
    public void shelfBookSharesBySmsAndByQrCode() throws Exception {
        Robolectric.setupContentProvider(ContactFinderTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LocalMainActivity main = shelfWithABook();

        Dialog sheet = shareSheet(main);
        assertTrue(sheet instanceof ShareDialog);
        sheet.findViewById(R.id.recomm_to_friend_area).performClick();
        Intent sms = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShareSMSActivity.class.getName(), sms.getComponent().getClassName());
        ShareSMSActivity smsPage = Robolectric.buildActivity(ShareSMSActivity.class, sms).setup().get();
        assertTrue(((EditText) smsPage.findViewById(R.id.content_edittext)).getText().toString().contains("Sea Tales"));

        // Sending asks the portal (its stand-in) for the book's short link and texts it to the contact picked.
        LocalPortal portal = new LocalPortal();
        String link = "http://" + portal.standIn.address() + "/share?obj=1&bid=b42&";
        Intent send = null;
        try {
            // The contacts button opens the phone book, where a contact is ticked and confirmed.
            smsPage.findViewById(R.id.select_contact).performClick();
            ShadowActivity.IntentForResult pick = Shadows.shadowOf(smsPage).getNextStartedActivityForResult();
            ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class, pick.intent).setup().get();
            ListView contacts = (ListView) book.findViewById(R.id.contacts_listview);
            for (int i = 0; i < 200 && (contacts.getAdapter() == null || contacts.getAdapter().getCount() < 3); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View row = contacts.getAdapter().getView(2, null, contacts);
            contacts.performItemClick(row, 2, 2);
            book.findViewById(R.id.picker_button_confirm).performClick();
            Shadows.shadowOf(smsPage).receiveResult(pick.intent, Shadows.shadowOf(book).getResultCode(),
                    Shadows.shadowOf(book).getResultIntent());

            Shadows.shadowOf(smsPage).setCurrentFocus(smsPage.findViewById(R.id.content_edittext));
            smsPage.findViewById(R.id.share_sms_send).performClick();
            for (int i = 0; i < 200 && send == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                send = Shadows.shadowOf(smsPage).getNextStartedService();
                while (send != null && (send.getComponent() == null
                        || !SendSMSService.class.getName().equals(send.getComponent().getClassName()))) {
                    send = Shadows.shadowOf(smsPage).getNextStartedService();
                }
            }
        } finally {
            portal.close();
        }
        Robolectric.buildService(SendSMSService.class, send).create().startCommand(0, 1);
        // The Chinese text with the link is longer than one SMS part, so it goes in parts.
        ShadowSmsManager.TextMultipartParams texted = Shadows.shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        String text = String.join("", texted.getParts());
        assertTrue(texted.getDestinationAddress(), texted.getDestinationAddress().replace(" ", "").endsWith("13900001111")); // Li Lei
        assertTrue(text, text.contains("Sea Tales") && text.contains(link));

        // The QR share asks the portal for the book's link and shows it as a code.
        shareSheet(main).findViewById(R.id.share_qr_layout_area).performClick();
        Intent qr = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        portal = new LocalPortal();
        try {
            ShareQRCodeActivity qrPage = Robolectric.buildActivity(ShareQRCodeActivity.class, qr).setup().get();
            assertEquals(main.getString(R.string.button_share), ((TextView) qrPage.findViewById(R.id.titlebar_text)).getText().toString());
            for (int i = 0; i < 200 && !(qrPage.qrImageView.getBackground() instanceof BitmapDrawable); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            Bitmap code = ((BitmapDrawable) qrPage.qrImageView.getBackground()).getBitmap();
            int[] pixels = new int[code.getWidth() * code.getHeight()];
            code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
            String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
            assertTrue(shown, shown.startsWith("http://" + portal.standIn.address() + "/share?obj=1&bid=b42&"));
        } finally {
            portal.close();
        }
    }

    /** The phone book scrolls while no field has focus (the keyboard is down) and stays open. */
    @Test
    public void phoneBookScrollsWithNoFieldFocused() throws Exception {
        Robolectric.setupContentProvider(ContactFinderTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LocalMainActivity main = shelfWithABook();
        shareSheet(main).findViewById(R.id.recomm_to_friend_area).performClick();
        ShareSMSActivity smsPage = Robolectric.buildActivity(ShareSMSActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        smsPage.findViewById(R.id.select_contact).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(smsPage).getNextStartedActivityForResult();
        ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class, pick.intent).setup().get();
        ListView contacts = (ListView) book.findViewById(R.id.contacts_listview);
        for (int i = 0; i < 200 && (contacts.getAdapter() == null || contacts.getAdapter().getCount() < 3); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(book.getCurrentFocus());
        long start = SystemClock.uptimeMillis();
        contacts.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 200, 0));
        contacts.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, 50, 100, 0));
        contacts.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, 50, 100, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(!book.isFinishing());
    }

    /** A second search in the phone book leaves the first one's rows on screen until its own come. */
    @Test
    public void phoneBookShowsTheFirstResultsWhileASecondSearchRuns() throws Exception {
        Robolectric.setupContentProvider(ContactFinderTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LocalMainActivity main = shelfWithABook();
        shareSheet(main).findViewById(R.id.recomm_to_friend_area).performClick();
        ShareSMSActivity smsPage = Robolectric.buildActivity(ShareSMSActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        smsPage.findViewById(R.id.select_contact).performClick();
        ContactsActivity book = Robolectric.buildActivity(ContactsActivity.class,
                Shadows.shadowOf(smsPage).getNextStartedActivityForResult().intent).setup().get();
        ListView contacts = (ListView) book.findViewById(R.id.contacts_listview);
        for (int i = 0; i < 200 && (contacts.getAdapter() == null || contacts.getAdapter().getCount() < 3); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        EditText search = (EditText) book.findViewById(R.id.picker_search);
        ListView found = (ListView) book.findViewById(R.id.contacts_search_listview);
        search.setText("Han");
        for (int i = 0; i < 200 && found.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, found.getCount()); // the title row and Han Meimei
        search.setText("Lei");
        Thread.sleep(500); // the second search runs; its answer waits for the main thread
        // The list, which Android may lay out again at any time, still has in its adapter the rows it shows.
        assertEquals(found.getCount(), found.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals("Li Lei", ((AddressInfo) found.getItemAtPosition(1)).getName());
    }

    @Test
    public void sharesThroughOtherAppsSayThatTheAppIsNotThere() {
        LocalMainActivity main = shelfWithABook();
        // WeChat (friends and moments) and QQ are not installed here: each share screen says so and closes.
        int[] areas = {R.id.share_to_wx_area, R.id.share_to_crowd_area, R.id.share_qq_layout_area};
        int[] words = {R.string.wx_start_fail, R.string.wx_start_fail, R.string.install_qq};
        for (int i = 0; i < areas.length; i++) {
            ShadowToast.reset();
            shareSheet(main).findViewById(areas[i]).performClick();
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            Class<? extends Activity> type = next.getComponent().getClassName().endsWith("WXEntryActivity")
                    ? WXEntryActivity.class : TencentQQShareActivity.class;
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(main.getString(words[i]), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }

    /** The Weibo share screen, opened from the shelf's share sheet, with the short link the portal (the stand-in, if no answer is given) answers. */
    private static ShareWeiboActivity weiboPage(LocalMainActivity main, String answer) throws Exception {
        shareSheet(main).findViewById(R.id.share_sina_layout_area).performClick();
        Intent weibo = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), weibo.getComponent().getClassName());
        LocalPortal portal = answer == null ? new LocalPortal() : new LocalPortal(exchange -> LocalPortal.answer(exchange, answer));
        try {
            ShareWeiboActivity page = Robolectric.buildActivity(ShareWeiboActivity.class, weibo).setup().get();
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) { // the wait for the link
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            return page;
        } finally {
            portal.close();
        }
    }

    @Test
    public void weiboShareSaysThatTheSignInFailed() throws Exception {
        LocalMainActivity main = shelfWithABook();
        ShareWeiboActivity page = weiboPage(main, null);
        assertTrue(((EditText) page.findViewById(R.id.share_wibo_content)).getText().length() > 0);
        ShadowToast.reset();
        page.findViewById(R.id.share_wibo_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.bindweibo_fail), ShadowToast.getTextOfLatestToast());

        // A portal answer without a link leaves the screen open with the text to share.
        page = weiboPage(main, "<Response/>");
        assertTrue(((EditText) page.findViewById(R.id.share_wibo_content)).getText().length() > 0);
        assertTrue(!page.isFinishing());
    }
}
