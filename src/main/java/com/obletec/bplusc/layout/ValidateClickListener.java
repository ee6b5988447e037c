/*
 * Click handler that first hides the keyboard, then submits the answer only when the owner's
 * validateAnswer accepts it.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class ValidateClickListener implements View.OnClickListener {
	final PasswordSecurityQuestionValidate owner;

	ValidateClickListener(PasswordSecurityQuestionValidate passwordSecurityQuestionValidate) {
		super();
		owner = passwordSecurityQuestionValidate;
	}

	@Override
	public final void onClick(View view) {
		owner.hideInputMethod();

		// if legal , forward to do validate
		if ( owner.validateAnswer() ) {
			owner.submitAnswer();
		};
	}
}
