/*
 * Click handler for a cancel button that closes the given dialog and finishes the share activity.
 * When the activity's fromIntent flag is set and a CommonWebPage instance exists, it also reports
 * result "0" to that page.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

final class CancelShareClickListener implements View.OnClickListener {
	final ShareWeiboActivity activity;
	private final CustomAlertDialog dialog;

	CancelShareClickListener(ShareWeiboActivity activity, CustomAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
		
		if (CommonWebPage.getInstance() != null && this.activity.fromIntent) {
			CommonWebPage.getInstance().notifyShareResult("0");
			Logger.info("ShareResult", "ShareWeibo share failed -- cancel share!");
		}
	}
}
