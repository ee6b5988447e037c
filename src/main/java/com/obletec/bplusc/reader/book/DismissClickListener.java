/*
 * Click handler that dismisses the alert dialog it was given; VideoPlayHelper attaches it to the
 * confirm button of its no-network alert.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

/** 关闭弹窗 */
final class DismissClickListener implements View.OnClickListener {

	final VideoPlayHelper owner;
	
	private final CustomAlertDialog dialog;

	DismissClickListener(VideoPlayHelper owner, CustomAlertDialog dialog) {
		this.owner = owner;
		
		this.dialog = dialog;
	}
	
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
