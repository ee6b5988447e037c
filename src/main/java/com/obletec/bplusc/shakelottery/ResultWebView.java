/*
 * JSWebView bound to a result dialog, whose refreshView hook reloads that whole dialog instead of
 * refreshing the view itself.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

final class ResultWebView extends JSWebView {

	final ResultDialog dialog;

	ResultWebView(ResultDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	protected final void refreshView() {
        dialog.reload();
    }
};
