/*
 * Handles the Weibo button: when online it opens ShareWeiboActivity with the dialog's common share
 * extras, otherwise it shows a network-error toast.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;

/**
 * 分享对话框分享到微博按钮点击事件的监听者
 */
final class WeiboShareListener implements View.OnClickListener {
	final ShareDialog dialog;

	WeiboShareListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// Recorded before the network check.
		dialog.reportShareClick("weibo");
		if (NetState.getInstance().isConnected()) {
			Intent intent = dialog.buildShareIntent(dialog.context,
					ShareWeiboActivity.class);
			dialog.context.startActivity(intent);
		} else {

			Toast toast = Toast.makeText(dialog.context,
					dialog.context.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			toast.show();
		}

		// Dismissal and, for a BookReader host, the page flip reset happen whether or not the
		// share screen opened.
		dialog.dismiss();
		if (dialog.context instanceof BookReader) {
			((BookReader) dialog.context).resetPageFlip();
		}
	}
}
