/*
 * On click, finishes the exit-hint screen through the static active instance rather than through
 * the stored hint field.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitHintFinishClickListener implements OnClickListener {
	
	final ReaderExitHint hint;
	
	ExitHintFinishClickListener(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void onClick(View v) {
		ReaderExitHint.activeInstance.finish();
	}
}
