/*
 * Handles the WeChat moments button. When online it starts WXEntryActivity with the common share
 * extras plus the crowd share type; otherwise it shows a network-error toast. The dialog is then
 * dismissed.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.taltato.prein.wxapi.ShareType;
import com.taltato.prein.wxapi.WXEntryActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.util.IntentKeys;

/**
 * 分享对话框分享到微信朋友圈按钮点击事件的监听者
 */
final class WeChatCrowdClickListener implements View.OnClickListener {
	final ShareDialog dialog;

	WeChatCrowdClickListener(ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// The click is counted before the network check, so offline taps are recorded too.
		dialog.reportShareClick("friend");
		if (NetState.getInstance().isConnected()) {
			Intent intent = dialog.buildShareIntent(dialog.context,
					WXEntryActivity.class);
			// These flags and the dialog's landscape setting travel as extras for WXEntryActivity.
			intent.putExtra(IntentKeys.fromBplusc, true);
			intent.putExtra(WXEntryActivity.shareTypeExtra,
					ShareType.SHARE_TO_CROWD);

			intent.putExtra(IntentKeys.fromC, true);
			intent.putExtra("orientation", dialog.landscape);
			dialog.context.startActivity(intent);
		} else {

			Toast toast = Toast.makeText(dialog.context,
					dialog.context.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			toast.show();
		}
		dialog.dismiss();
	}
}
