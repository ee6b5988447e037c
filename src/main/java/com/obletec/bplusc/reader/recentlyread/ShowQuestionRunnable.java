/*
 * Switches the activity to completeView and fills it with the chosen question and answer, each
 * placed after its label string.
 */
package com.obletec.bplusc.reader.recentlyread;

import com.taltato.prein.R;

final class ShowQuestionRunnable implements Runnable {
    ShowQuestionRunnable(SecurityQuestionResultHandler handler) {
        super();
        this.handler = handler;
    }

    final SecurityQuestionResultHandler handler;

    @Override
    public final void run() {
        this.handler.activity.setContentView(this.handler.activity.completeView);
        StringBuilder questionText = new StringBuilder();
        // Label and value are joined with no separator added, so any spacing must come from the
        // label string.
        questionText.append(this.handler.activity.getResources().getString(R.string.question_with_colon))
                .append(this.handler.activity.question);
        this.handler.activity.completeQuestionView.setText(questionText.toString());
        StringBuilder answerText = new StringBuilder();
        answerText.append(this.handler.activity.getResources().getString(R.string.answer_with_colon))
                .append(this.handler.activity.answer);
        this.handler.activity.completeAnswerView.setText(answerText.toString());
    }
}
