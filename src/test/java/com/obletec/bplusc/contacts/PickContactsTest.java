/*
 * Drives the recommendation flow under Robolectric. The launcher opens the store tab, the store's
 * web view calls back with the recommend action, LauncherPath signs in and yields the
 * RecommendBook screen, and its friends button starts the contact picker for a result. The picker
 * reads the phone book provider registered from ContactFinderTest.PhoneBook, and its result is
 * handed back to RecommendBook by hand, since Robolectric does not pass results between activities
 * on its own. A LocalPortal stays open for the whole run and is closed, with the saved login
 * cleared, in the finally block.
 */
package com.obletec.bplusc.contacts;

// Job: recommending a book from a store page, the friend's number is picked from the phone book: the picker lists
// each number with its contact's name, confirms only once one is picked, and hands the number to the recommendation.

import static com.obletec.bplusc.settings.LauncherPath.next;
import static com.obletec.bplusc.settings.LauncherPath.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.LocalPortal;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.share.ContactFinderTest;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.taltato.prein.R;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickContactsTest {

    @Test
    public void recommendationTakesTheNumberPickedFromThePhoneBook() throws Exception {
        // The provider is registered before any activity starts, so the picker's queries under the
        // contacts authority reach it.
        Robolectric.setupContentProvider(ContactFinderTest.PhoneBook.class, ContactsContract.AUTHORITY);
        LocalPortal portal = new LocalPortal();
        try {
            LocalMainActivity main = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
            main.findViewById(R.id.titlebar_button_bookstore).performClick();
            // Idling runs the work the click posted; clearing afterwards leaves only activities
            // started by the recommend callback for next() to find.
            ShadowLooper.idleMainLooper();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // The store page asks to recommend a book; the reader signs in first.
            ((JSWebView) main.getBookStoreView().getWebView()).onCallBack(BPlusCWebView.Actions.recommendBook,
                    new HashMap<String, String>());
            signIn("13800000001", "reader1");
            RecommendBook recommend = next(RecommendBook.class);

            recommend.findViewById(R.id.recommendbook_friends).performClick();
            // The request made by the friends button is captured so that the picker can be built
            // from its intent and its result returned against it.
            ShadowActivity.IntentForResult pick = shadowOf(recommend).getNextStartedActivityForResult();
            PickContactsNew20 picker = Robolectric.buildActivity(PickContactsNew20.class, pick.intent).setup().get();
            ListView contacts = picker.getListView();
            // The list is not yet filled at setup, so the wait polls until the adapter is set and
            // three rows exist.
            LauncherPath.await(() -> contacts.getAdapter() != null && contacts.getChildCount() == 3);
            // Each row shows the contact name, a colon, a line break, and then the number grouped
            // with spaces.
            assertEquals("Han Meimei:\n138 0000 2222", ((TextView) contacts.getChildAt(0)).getText().toString());
            assertFalse(picker.findViewById(R.id.picker_button_confirm).isEnabled());
            // After the second row is picked and confirmed, the recommendation field holds the
            // number as +8613900001111, with the country prefix and no spaces.
            contacts.performItemClick(contacts.getChildAt(1), 1, 1);
            picker.findViewById(R.id.picker_button_confirm).performClick();
            shadowOf(recommend).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("+8613900001111", ((TextView) recommend.findViewById(R.id.recommendbook_friendsnum)).getText().toString());
        } finally {
            LoginModel.setCredentials("", ""); // kept for the next start, which would sign in with them
            LoginModel.getInstance(RuntimeEnvironment.getApplication()).reset();
            portal.close();
        }
    }
}
