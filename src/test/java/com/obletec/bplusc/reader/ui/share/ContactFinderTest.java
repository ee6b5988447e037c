/*
 * Registers a fake contacts provider under the contacts authority and checks the finder's search
 * over it. A name query matches regardless of case, and a digit query matches numbers that are
 * stored with spaces. Two rows with the same name and differently written numbers come back as one
 * entry whose number is bare digits. With no provider registered, the finder gives null.
 */
package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactFinderTest {

    /** The phone book: rows in the order the contacts provider sorts them, in the columns asked for. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the same three rows for any query, ignoring selection, args and order, so any
         * filtering the test sees is the finder's own. Each requested column is looked up by its
         * position in all, and a null projection yields the first five columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> all = Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.RAW_CONTACT_ID,
                    Phone.SORT_KEY_PRIMARY, Phone._ID);
            // The last two rows share a display name and sort key and differ only in how the
            // number is written (with and without spaces after +86), so the test can check that
            // one contact is reported once.
            Object[][] book = {{"Han Meimei", "138 0000 2222", null, 1, "h", 1}, {"Li Lei", "+86 139 0000 1111", null, 2, "l", 2},
                    {"Li Lei", "+8613900001111", null, 3, "l", 3}};
            String[] columns = projection != null ? projection : all.subList(0, 5).toArray(new String[0]);
            MatrixCursor rows = new MatrixCursor(columns);
            for (Object[] contact : book) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = contact[all.indexOf(columns[i])];
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void searchMatchesNameOrNumberOfEachContactOnce() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);

        // The capitalised query still finds the contact, and the number is expected as 11 bare
        // digits, without the +86 prefix or spaces that both stored forms carry.
        ArrayList<AddressInfo> byName = ContactFinder.findContacts(RuntimeEnvironment.getApplication(), "LEI");
        assertEquals(1, byName.size());
        assertEquals("Li Lei", byName.get(0).getName());
        assertEquals("13900001111", byName.get(0).getAddress());

        // "0002" occurs in the first row's number only once its spaces are removed ("138 0000
        // 2222" becomes "13800002222"), so the number search must compare digits without spaces.
        ArrayList<AddressInfo> byNumber = ContactFinder.findContacts(RuntimeEnvironment.getApplication(), "0002");
        assertEquals(1, byNumber.size());
        assertEquals("Han Meimei", byNumber.get(0).getName());

        assertEquals(0, ContactFinder.findContacts(RuntimeEnvironment.getApplication(), "Wang").size());
    }

    @Test
    public void unreadableContactsGiveNull() {
        // No provider is registered in this test, so the finder is expected to return null rather
        // than an empty list.
        assertNull(ContactFinder.findContacts(RuntimeEnvironment.getApplication(), "Li"));
    }
}
