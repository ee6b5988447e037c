/*
 * Success-step listener for setting a security question. It shows the success toast and closes
 * MySpaceSetSecurityQuestionActivity; a toast still appears after its activity finishes.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;

final class SetSecurityQuestionSuccessListener implements View.OnClickListener {
    final MySpaceSetSecurityQuestionActivity activity;

    SetSecurityQuestionSuccessListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
		Toast.makeText(activity, activity.getResources().getString(R.string.set_security_question_success), Toast.LENGTH_SHORT).show();
		activity.finish();
    }
}
