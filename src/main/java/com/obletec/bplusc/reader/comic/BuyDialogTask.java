/*
 * Opens the scoring dialog for the current chapter, but only when the network is up. When offline,
 * execute shows a long toast and returns. When online, it builds a ScoringDialogFragment for the
 * chapter's content id and adds it under the tag "dialog" through the owner's support fragment
 * manager.
 */
package com.obletec.bplusc.reader.comic;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ScoringDialogFragment;

final class BuyDialogTask extends LoginRequiredAction {
	BuyDialogTask(ComicReaderController controller) {
        this.owner = controller;
    }
	final ComicReaderController owner;
	
	@Override
	public final void execute() {
		if (!NetState.getInstance().isConnected()) {
		    Toast.makeText(owner.context, owner.context.getString(R.string.network_error_hint),
		    		Toast.LENGTH_LONG).show();
		    return;
		}
		ScoringDialogFragment dialog = ScoringDialogFragment.newInstance(owner.chapter.getContentId());
		// The dialog is added only when it is not added yet.
		if (!dialog.isAdded()) {
		    // owner.context must be a FragmentActivity here, because it is cast to reach the
		    // support fragment manager; any other context type throws ClassCastException.
		    FragmentTransaction transaction = ((FragmentActivity) owner.context).getSupportFragmentManager()
		    		.beginTransaction();
		    transaction.add(dialog, "dialog");
		    transaction.commit();
		}
	}
}
