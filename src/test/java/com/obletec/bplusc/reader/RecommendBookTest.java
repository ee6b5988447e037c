package com.obletec.bplusc.reader;

// Job: recommending a book sends the message to one friend's number; the screen asks for a number when none is
// typed and refuses several numbers at once, sending nothing in either case.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendBookTest {

    @Test
    public void sendNeedsExactlyOneNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendBook.class);
        intent.putExtra("BOOKNAME_TAG", "A Book");
        intent.putExtra("CONTENT_ID_TAG", "book1");
        RecommendBook screen = Robolectric.buildActivity(RecommendBook.class, intent).setup().get();
        assertEquals(screen.getString(R.string.rcm_book_title),
                ((TextView) screen.findViewById(R.id.recommend_title)).getText().toString());

        // The empty number field says what goes in it.
        assertEquals("好友手机号", ((TextView) screen.findViewById(R.id.recommendbook_friendsnum)).getHint().toString());
        // Sending with the field empty asks for a number.
        screen.findViewById(R.id.recommendbook_send).performClick();
        assertEquals(screen.getString(R.string.rcm_book_send_need_phonenum), ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.recommendbook_friendsnum)).setText("13800000000,13900000000");
        // Two numbers separated by a comma are refused as several.
        screen.findViewById(R.id.recommendbook_send).performClick();
        assertEquals(screen.getString(R.string.rcm_book_send_many_phonenums), ShadowToast.getTextOfLatestToast());
        // No progress dialog was made in either case, so nothing was sent.
        assertNull(screen.progressDialog);
    }
}
