/*
 * Checks that the crash handler, which a logging build installs, ends the process and leaves
 * BugReportActivity showing a version line above the stack trace. A SecurityManager that throws on
 * exit lets the handler be called by hand without the JVM quitting. The handler, the security
 * manager and the logging flag are all restored before the report is read, so later tests see the
 * JVM as it was.
 */
package com.obletec.bplusc.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.settings.LauncherPath;
import com.obletec.bplusc.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BugReportActivityTest {

    @Test
    @SuppressWarnings("removal")
    public void aCrashOpensTheReportNamingTheAppVersionAboveTheTrace() throws Exception {
        Logger.debugEnabled = true; // a build that logs installs the crash handler
        // Saved so that the handler the launcher installs can be removed again in the finally
        // block.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        SecurityManager manager = System.getSecurityManager();
        try {
            Robolectric.buildActivity(LocalMainActivity.class).setup();
            // the app ends its process after the crash; here that exit is refused so the test goes on
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                        new IllegalStateException("broken"));
            } catch (SecurityException exit) {
                // The exit is turned into this exception, so reaching this point shows the handler
                // asked to exit with status 10.
                assertEquals("exit 10", exit.getMessage());
            }
        } finally {
            System.setSecurityManager(manager);
            Thread.setDefaultUncaughtExceptionHandler(before);
            Logger.debugEnabled = false;
        }
        BugReportActivity report = LauncherPath.next(BugReportActivity.class);
        ViewGroup layout = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        // The trace text is the first view inside the first child of the layout's first group.
        String trace = ((TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getText().toString();
        // Passing the trace as the message shows the full text when the prefix check fails.
        assertTrue(trace, trace.startsWith("1.0 (1)\n\njava.lang.IllegalStateException: broken\n\tat "));
    }
}
