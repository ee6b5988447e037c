/*
 * Click listener that finishes the BugReportActivity it was given, whichever view was clicked.
 */
package com.obletec.bplusc.error;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final BugReportActivity activity;

    FinishOnClickListener(BugReportActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
