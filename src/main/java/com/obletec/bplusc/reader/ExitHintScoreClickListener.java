/*
 * On click, records the score-option tracking event with the hint's source. It then calls
 * login-for-result with the hint's login listener as the follow-up.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.login.LoginManager;

final class ExitHintScoreClickListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ExitHintScoreClickListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onClick(View v) {
		hint.startTrackOKEvent("rb_backkey",
				"rbbk_score",
				hint.hintSource);
		LoginManager.loginForResult(hint, hint.loginListener);
	}
}
