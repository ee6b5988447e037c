package com.obletec.bplusc.util;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The application context for code that has no context of its own. init stores it; before that,
 * getContext asks the running process for it.
 */
public final class ContextUtil {

    public static Context context = null;

    private ContextUtil() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            // Keeps the application context; the given context itself is kept only when that
            // returns null.
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        if (context == null) {
            // Stays null while the process has no application, so callers must handle null.
            init(ActivityThread.currentApplication());
        }
        return context;
    }
}
