/*
 * A login-gated action. When the device is online, it adds a new scoring dialog for the hint's
 * content id under the tag "dialog". It then finishes the active exit-hint screen. When offline,
 * it only shows a long network-error toast.
 */
package com.obletec.bplusc.reader;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class ExitHintDialogTask extends LoginRequiredAction {
	
	final ReaderExitHint hint;
	
	ExitHintDialogTask(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void execute() {
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(hint.appContext, hint.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}

		ScoringDialogFragment f = ScoringDialogFragment.newInstance(hint.contentId);

		if (!f.isAdded()) {
			android.support.v4.app.FragmentTransaction ft = hint.getSupportFragmentManager().beginTransaction();
			ft.add(f, "dialog");
			ft.commit();
		}
		
		ReaderExitHint.activeInstance.finish();
	}
}
