/*
 * Cancel button handler for DownloadConfirmDialog. It closes the dialog and notifies the cancel
 * callback, then lets the host activity carry on: a magazine reader reloads its current URL, and a
 * paper reader receives the pending video parameters through onVideoSelected.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.web.JSWebView;

final class ReaderContentClickListener implements View.OnClickListener {
	final DownloadConfirmDialog host;
	private final CustomAlertDialog dialog;

	ReaderContentClickListener(DownloadConfirmDialog host, final CustomAlertDialog dialog) {
		super();
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view) {
		dialog.dismiss();
		if(this.host.callback != null) {
			this.host.callback.onCancel();
		}

		// The two type checks are independent, so an activity of neither type gets only the dialog
		// and callback steps.
		if(this.host.activity instanceof MagazineReader) {
			String url = ((MagazineReader) this.host.activity).contentHelper.url;

			if(url != null) {
				((MagazineReader) this.host.activity).contentHelper.loadUrl(url);
			}
		}

		if(this.host.activity instanceof MnPaperReader && JSWebView.playViedoparams != null) {
			((MnPaperReader) this.host.activity).onVideoSelected(JSWebView.playViedoparams);
		}
	}
}
