/*
 * Handles taps in the security question picker. Each of the five question rows sets
 * activity.question to its string, closes the popup, shows the chosen question and clears the
 * typed answer.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

import com.taltato.prein.R;

final class SecurityQuestionClickListener implements View.OnClickListener {
    SecurityQuestionClickListener(MySpaceSetSecurityQuestionActivity activity) {
        super();
        this.activity = activity;
    }

    final MySpaceSetSecurityQuestionActivity activity;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.securityQuestion1_layout) {
            this.activity.question = this.activity.getString(R.string.protect_question1);
        } else if (id == R.id.securityQuestion2_layout) {
            this.activity.question = this.activity.getString(R.string.protect_question2);
        } else if (id == R.id.securityQuestion3_layout) {
            this.activity.question = this.activity.getString(R.string.protect_question3);
        } else if (id == R.id.securityQuestion4_layout) {
            this.activity.question = this.activity.getString(R.string.protect_question4);
        } else if (id == R.id.securityQuestion5_layout) {
            this.activity.question = this.activity.getString(R.string.protect_question5);
        } else {
            // Any other view id only closes the popup; the question and answer stay as they were.
            if (this.activity.popupWindow.isShowing()) {
                this.activity.popupWindow.dismiss();
            }
            return;
        }

        if (this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
        this.activity.questionView.setText(this.activity.question);
        // Clearing the box means an answer typed for the previous question is not kept.
        this.activity.answerEdit.setText("");
    }
}
