package com.obletec.bplusc.reader.recentlyread;

// Job: the notebook asks the portal (here on 127.0.0.1) for the reader's notes and lists them by book.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.presenter.LocalPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteBookActivityTest {

    private static final String BOOK = "\u300ANight Train\u300B"; // the book's group, its title in marks
    private LocalPortal portal;

    @After
    public void unbind() {
        portal.close();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheNotesThePortalSends() throws Exception {
        portal = new LocalPortal(exchange -> LocalPortal.answer(exchange, "<Response><GetUserNotesRsp><totalCount>1</totalCount><ContentNoteInfoList><ContentNoteInfo>"
                + "<contentId>b1</contentId><contentName>Night Train</contentName><NoteInfoList><NoteInfo>"
                + "<noteId>n1</noteId><noteContent>Well said</noteContent><quote>A line</quote>"
                + "<chapterId>c1</chapterId><createTime>20261201100000</createTime></NoteInfo></NoteInfoList>"
                + "</ContentNoteInfo></ContentNoteInfoList></GetUserNotesRsp></Response>"));
        NoteBookActivity screen = Robolectric.buildActivity(NoteBookActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 200 && !shows(root, BOOK); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("getUserNotes", portal.action());
        assertTrue(shows(root, BOOK));
    }
}
