package com.obletec.bplusc.error;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BugReportActivityTest {

    @Test
    public void crashReportNamesTheAppVersionAboveTheTrace() {
        // The intent as CrashHandler starts the screen with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BugReportActivity.class)
                .putExtra("fbreader.stacktrace", "java.lang.IllegalStateException: broken");
        BugReportActivity report = Robolectric.buildActivity(BugReportActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        TextView trace = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals("1.0 (1)\n\njava.lang.IllegalStateException: broken", trace.getText().toString());
    }
}
