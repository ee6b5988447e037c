/*
 * A login-gated action. When online, it opens the common web page at the paper URL built from type
 * 2 and the hint's content id, with the bookstore title icon. It then finishes the active
 * exit-hint screen. When offline, it shows a long network-error toast and leaves the screen open.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;

final class ExitHintOpenStoreTask extends LoginRequiredAction {
	
	final ReaderExitHint hint;
	
	ExitHintOpenStoreTask(ReaderExitHint hint) {
		this.hint = hint;
	}

	@Override
	public final void execute() {
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(hint.appContext, hint.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
			return;
		}

		Intent tempIntent = new Intent(ReaderExitHint.activeInstance, CommonWebPage.class);
		tempIntent.putExtra("URL", PaperUtils.getPaperUrl(
				2, hint.contentId));
		tempIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		hint.startActivity(tempIntent);
		
		ReaderExitHint.activeInstance.finish();
	}
}
