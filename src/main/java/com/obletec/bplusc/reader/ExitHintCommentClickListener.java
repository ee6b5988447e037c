/*
 * Records the comment-option tracking event with the hint's source. It then starts a
 * login-for-result and passes the hint's bind listener as the follow-up.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

import com.obletec.bplusc.login.LoginManager;

final class ExitHintCommentClickListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ExitHintCommentClickListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onClick(View v) {
		hint.startTrackOKEvent("rb_backkey",
				"rbbk_comment",
				hint.hintSource);
		LoginManager.loginForResult(hint, hint.bindListener);
	}
}
