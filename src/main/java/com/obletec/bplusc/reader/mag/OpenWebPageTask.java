/*
 * A login-gated action that opens the paper URL for the reader's content in CommonWebPage, or
 * shows the network error toast when offline.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * 打开网页
 *
 */
final class OpenWebPageTask extends LoginRequiredAction {

    final MagazineReader reader;

    OpenWebPageTask(MagazineReader reader) {
        this.reader = reader;
    }

	@Override
	public final void execute() {
		if (!NetState.getInstance().isConnected()) {
			Toast.makeText(reader.context, reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		} else {
			// The intent is built from the static MagazineReader.sContext but started through the
			// reader instance.
			Intent intent = new Intent(MagazineReader.sContext, CommonWebPage.class);
			// The page gets its address in the "URL" extra and a bookstore title icon in
			// "right_icon".
			intent.putExtra("URL", PaperUtils.getPaperUrl(8, reader.contentId));
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			reader.startActivity(intent);
		}
	}

}
