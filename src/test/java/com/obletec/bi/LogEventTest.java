/*
 * Checks that, once EventLogFile.init has been given the application, each LogEvent.execute
 * appends its event to bi_events.log in the files directory as one JSON object per line, holding
 * the event id and its params.
 */
package com.obletec.bi;

import static org.junit.Assert.assertEquals;

import com.obletec.bi.event.LogEvent;
import com.obletec.bi.util.EventLogFile;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogEventTest
{
    @Test
    public void loggedEventIsKeptAsOneJsonLine() throws Exception
    {
        // Called before any execute; the file is then read from this same application's files
        // directory.
        EventLogFile.init(RuntimeEnvironment.getApplication());
        new LogEvent(210001L, Collections.singletonMap("port", "1065"), null).execute();
        // A null params map is still written out, as an empty params object, as the last assertion
        // checks.
        new LogEvent(210002L, null, null).execute();

        List<String> lines = Files.readAllLines(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "bi_events.log").toPath());
        assertEquals(2, lines.size());
        JSONObject first = new JSONObject(lines.get(0));
        assertEquals(210001L, first.getLong("eventID"));
        assertEquals("1065", first.getJSONObject("params").getString("port"));
        assertEquals(0, new JSONObject(lines.get(1)).getJSONObject("params").length());
    }
}
