package com.obletec.bplusc.error;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the version of the app and the stack trace that CrashHandler passes in
 * "fbreader.stacktrace", with a button that closes the screen.
 */
public final class BugReportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView traceView = new TextView(this);
        // A missing extra prints as "null" after the version, through string concatenation.
        traceView.setText(new AppVersionHelper(this).getVersionName() + "\n\n"
                + getIntent().getStringExtra("fbreader.stacktrace"));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(traceView);
        Button closeButton = new Button(this);
        closeButton.setText(android.R.string.ok);
        closeButton.setOnClickListener(new FinishOnClickListener(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the trace all the room the button leaves, so a long trace
        // scrolls and never pushes the button off screen.
        layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
