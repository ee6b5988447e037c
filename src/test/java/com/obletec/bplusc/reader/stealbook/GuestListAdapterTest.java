/*
 * Builds GuestListAdapter rows for hand-made GuestEntry objects and reads the text and visibility
 * of their views. The first test checks which name a row shows: the nickname, then the account
 * name, then msisdn when the earlier ones are empty or null. It also checks how a distance in
 * metres is worded: zero, metres, whole kilometres, or a fixed text past a limit. The second test
 * reuses one guest's row for another guest and checks that views the new guest lacks data for are
 * hidden.
 */
package com.obletec.bplusc.reader.stealbook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.stealbook.model.GuestEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuestListAdapterTest {

    /**
     * Sex, isSteal, book name and time are the same for every guest, so rows differ only in names
     * and distance.
     */
    private static GuestEntry guest(String nick, String account, String msisdn, String distance) {
        GuestEntry entry = new GuestEntry();
        entry.nickName = nick;
        entry.accountName = account;
        entry.msisdn = msisdn;
        entry.distance = distance;
        entry.sex = "2";
        entry.isSteal = "0";
        entry.contentName = "Book";
        entry.time = "11-11 14:00";
        return entry;
    }

    private static View row(GuestListAdapter adapter, int position) {
        // A null convertView makes the adapter build a new row, parented for layout by a throwaway
        // FrameLayout in the adapter's own context.
        return adapter.getView(position, null, new FrameLayout(adapter.context));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheFirstNameGivenAndTheDistanceInWords() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList guests = new ArrayList();
        guests.add(guest("Nick", "acc", "138", "0"));
        // An empty nickname falls back to the account name.
        guests.add(guest("", "acc", "138", "500"));
        // A null nickname and an empty account fall back to msisdn. 25999 metres shows as 25
        // kilometres, so the kilometres are cut down, not rounded.
        guests.add(guest(null, "", "138", "25999"));
        // 20000000 metres is 20000 kilometres, past the 10000 kilometre limit, so the fixed
        // greater-than text is shown.
        guests.add(guest("n", "a", "m", "20000000"));
        GuestListAdapter adapter = new GuestListAdapter(app, guests);

        View first = row(adapter, 0);
        assertEquals("Nick", text(first, R.id.nameText));
        assertEquals(app.getString(R.string.stealBook_distance_is_0), text(first, R.id.distanceView));
        // With isSteal "0" the info line is the steal text followed by the book name in 《》
        // brackets.
        assertEquals(app.getString(R.string.stealbook_guest_list_steal) + "《Book》", text(first, R.id.infoView));
        assertEquals("11-11 14:00", text(first, R.id.timeView));

        View second = row(adapter, 1);
        assertEquals("acc", text(second, R.id.nameText));
        assertEquals("500" + app.getString(R.string.stealBook_distance_unit_metre), text(second, R.id.distanceView));

        View third = row(adapter, 2);
        assertEquals("138", text(third, R.id.nameText));
        assertEquals("25" + app.getString(R.string.stealBook_distance_unit_kilometres), text(third, R.id.distanceView));

        assertEquals(app.getString(R.string.stealBook_distance_greater_than_10000_kilometres),
                text(row(adapter, 3), R.id.distanceView));
    }

    @Test
    public void aReusedRowHidesTheSexAndDistanceThatItsGuestLacks() {
        ArrayList guests = new ArrayList();
        guests.add(guest("Nick", "acc", "138", "500"));
        GuestEntry unknown = guest("Ann", "acc2", "139", "");
        unknown.sex = "";
        guests.add(unknown);
        GuestListAdapter adapter = new GuestListAdapter(RuntimeEnvironment.getApplication(), guests);

        // Row 0 was built with sex and distance shown, so reusing it for a guest with both empty
        // must turn those views to GONE.
        View reused = adapter.getView(1, row(adapter, 0), new FrameLayout(adapter.context));
        assertEquals("Ann", text(reused, R.id.nameText));
        assertEquals(View.GONE, reused.findViewById(R.id.sexView).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.distanceView).getVisibility());
    }
}
