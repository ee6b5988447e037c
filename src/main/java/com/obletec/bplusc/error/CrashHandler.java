/*
 * Handles an uncaught exception by printing its stack trace to standard error and opening
 * BugReportActivity with the trace in the "fbreader.stacktrace" extra. If the context is an
 * Activity, it is finished. The process is then killed.
 */
package com.obletec.bplusc.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    public final void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        System.err.println(stringWriter);
        Intent intent = new Intent(this.context, BugReportActivity.class);
        intent.putExtra("fbreader.stacktrace", stringWriter.toString());
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(this.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.context.startActivity(intent);
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            activity.finish();
        }
        // Kills this process and then exits with status 10.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
