package com.obletec.bi.util;

import android.content.Context;

import com.obletec.bi.core.boot.FilePoster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: EventLogFile
 * @Description: keeps the log events in a file until flush uploads it
 */
public final class EventLogFile {
    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    private static EventLogFile instance = null;
    private final File logFile;

    private EventLogFile(Context context) {
        logFile = new File(context.getFilesDir(), "bi_events.log");
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first context's file; synchronized, so two threads still create one
        // instance.
        if (instance == null) {
            instance = new EventLogFile(context);
        }
    }

    public static EventLogFile getInstance() {
        return instance;
    }

    /** Appends one event line to the log file. */
    public synchronized void write(String line) {
        FileOutputStream out = null;
        try {
            // Append mode, so lines from earlier writes stay until a flush deletes the file.
            out = new FileOutputStream(logFile, true);
            out.write((line + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.error("Initializer", "write error:" + e.toString());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Uploads the log file and removes it once the server took it. */
    public synchronized void flush() {
        // A missing or empty file means there is nothing to send, so no request is made.
        if (!logFile.exists() || logFile.length() == 0) {
            return;
        }
        Map files = new HashMap();
        files.put("file", logFile);
        if (FilePoster.postWithRetry(UrlConfig.uploadUrl, new HashMap(), files)) {
            // Deleted only after a successful upload, so the lines stay for the next flush; write
            // waits while flush holds the lock.
            logFile.delete();
        }
    }
}
