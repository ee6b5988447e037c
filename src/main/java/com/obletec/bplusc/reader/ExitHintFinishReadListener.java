/*
 * On click, logs the finish-reading tracking event and sets result code 5. It then finishes the
 * active exit-hint screen, so the activity that started it receives that result.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitHintFinishReadListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ExitHintFinishReadListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onClick(View v) {
		hint.startTrackOKEvent("rb_backkey",
				"rbbk_finishread",
				hint.hintSource);
		hint.setResult(5);
		ReaderExitHint.activeInstance.finish();
	}
}
