/*
 * A login-gated action that opens the scoring dialog for the reader's contentId, or shows the
 * network error toast when offline.
 */
package com.obletec.bplusc.reader.mag;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ScoringDialogFragment;

/**
 * 显示对话框的回调
 */
final class ShowDialogTask extends LoginRequiredAction{

    final MagazineReader reader;

    ShowDialogTask(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void execute() {
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		} else {
			 // A new fragment is built on each call for the current contentId and added through
			 // the reader's support fragment manager. commit schedules the add rather than running
			 // it at once.
			 ScoringDialogFragment df = ScoringDialogFragment.newInstance(reader.contentId);
			 // The fragment is added under the tag "dialog" only when it is not added yet.
			 if (!df.isAdded()) {
				 FragmentTransaction ft = reader.getSupportFragmentManager().beginTransaction();
	             ft.add(df, "dialog");
	             ft.commit();
			 }
		}
	}

}
