package com.obletec.bplusc.reader.comic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The line at the foot of the comic page: the page of the chapter and the time, which
 * {@link StatusBarReceiver} refreshes on every minute's tick.
 */
public final class ReaderStatusBar extends TextView {

    private final StatusBarReceiver receiver = new StatusBarReceiver(this);
    private String pageText = "";
    private boolean registered;

    public ReaderStatusBar(Context context) {
        super(context);
        setTextColor(Color.LTGRAY);
        setTextSize(12);
        setPadding(12, 2, 12, 2);
        // TIME_TICK reaches only receivers registered in code, once a minute. TIME_CHANGED catches
        // a clock that is set by hand.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(receiver, filter);
        registered = true;
        updateClock();
    }

    /** A page has been loaded; page is zero-based. */
    public void onPageLoaded(int page) {
        pageText = String.valueOf(page + 1);
        updateClock();
    }

    /** The engine's page report: page is one-based. */
    void setPageText(int page, int total) {
        // A total of zero or less clears the page part and leaves only the time. Page 3 of 20
        // reads "3/20    14:05".
        pageText = total > 0 ? page + "/" + total : "";
        updateClock();
    }

    public void updateClock() {
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        setText(pageText.length() == 0 ? time : pageText + "    " + time);
    }

    void release() {
        // The flag makes a second release do nothing, since unregistering a receiver twice throws.
        if (registered) {
            getContext().unregisterReceiver(receiver);
            registered = false;
        }
    }
}
