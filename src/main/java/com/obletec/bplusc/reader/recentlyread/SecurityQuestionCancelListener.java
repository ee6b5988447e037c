/*
 * Cancel callback for MySpaceSetSecurityQuestionActivity. It closes the screen unless an answer
 * was already submitted, and sets questionSelected to true either way.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.obletec.bplusc.view.Cancellable;

final class SecurityQuestionCancelListener implements Cancellable {
    final MySpaceSetSecurityQuestionActivity activity;

    SecurityQuestionCancelListener(MySpaceSetSecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void cancel() {
        if(!activity.answerSubmitted) {
            activity.finish();
        }
        activity.questionSelected = true;
    }
}
