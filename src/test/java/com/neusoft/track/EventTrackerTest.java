/*
 * Exercises EventTracker through the test buttons of MainActivity, running under CrashApplication.
 * Clicking a button records an event, and the post-file button writes the recorded events to
 * EventTracker.LOG_FILE in the app's files directory. Each event becomes one tab-separated line,
 * and the tests check single fields by their position in that line.
 */
package com.neusoft.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.neusoft.track.core.EventTracker;
import com.taltato.prein.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@Config(application = CrashApplication.class)
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    /**
     * Built when the test instance is created, so each test method gets a freshly set-up activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void click(int id) {
        ((Button) activity.findViewById(id)).performClick();
    }

    private File logFile() {
        return new File(activity.getFilesDir(), EventTracker.LOG_FILE);
    }

    private List<String> records() throws Exception {
        return Files.readAllLines(logFile().toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void messageButtonRecordsAnEventWithTheUser() throws Exception {
        click(R.id.test_msg_btn);
        // Recording an event writes nothing by itself; the file appears only after the post-file
        // button is clicked.
        assertFalse(logFile().exists());
        click(R.id.test_postfile_btn);
        List<String> lines = records();
        assertEquals(1, lines.size());
        // The -1 limit keeps trailing empty fields, so field positions stay fixed even when the
        // last fields are blank.
        String[] fields = lines.get(0).split("\t", -1);
        assertEquals("3", fields[2]);
        assertEquals("3000001", fields[3]);
        assertEquals("测试中文BookReader enter!", fields[4]);
        assertEquals("000000", fields[9]);
        assertEquals("1", fields[11]);
    }

    @Test
    public void caughtErrorIsRecordedWithItsStackOnOneLine() throws Exception {
        click(R.id.test_caught_btn);
        click(R.id.test_postfile_btn);
        List<String> lines = records();
        assertEquals(1, lines.size());
        // Type 2 and code 3000002 come just before the exception class name. Reading back exactly
        // one line shows the stack trace was written without raw line breaks.
        assertTrue(lines.get(0).contains("\t2\t3000002\tjava.lang.NullPointerException"));
    }

    @Test
    public void nothingIsRecordedWhileLoggingIsOff() {
        // Turns recording off on the shared instance; after that, neither click in this test
        // produces a log file.
        EventTracker.getInstance().setLogEnabled(false);
        click(R.id.test_msg_btn);
        click(R.id.test_postfile_btn);
        assertFalse(logFile().exists());
    }

    @Test
    public void phoneInfoButtonShowsTheDevice() {
        click(R.id.test_getPhoneInfo_btn);
        String text = ((Button) activity.findViewById(R.id.test_getPhoneInfo_btn)).getText().toString();
        // The click replaces the button's own label with device details that begin with
        // manufacturer=.
        assertTrue(text.startsWith("manufacturer="));
    }
}
