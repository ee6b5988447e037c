/*
 * Submit button: copies the trimmed question and answer into the activity, then either warns that
 * the answer is empty or submits.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.taltato.prein.R;

final class SubmitAnswerClickListener implements View.OnClickListener {
    SubmitAnswerClickListener(MySpaceSetSecurityQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    final MySpaceSetSecurityQuestionActivity activity;

    @Override
    public final void onClick(View view) {
        String message;
        this.activity.question = this.activity.questionView.getText().toString().trim();
        this.activity.answer = this.activity.answerEdit.getText().toString().trim();
        // An answer that is blank or only spaces trims to empty, so only the alert shows and
        // nothing is sent.
        if ("".equals(this.activity.answer)) {
            message = this.activity.getString(R.string.set_security_question_alert_answer);
            this.activity.showConfirmDialog("", message);
        } else {
            MySpaceSetSecurityQuestionActivity.submitSecurityQuestion(this.activity);
        }
    }
}
