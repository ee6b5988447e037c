/*
 * Web view whose refresh hook reloads the current page through the owning reader instead of
 * reloading the view directly.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

final class RichWebView extends JSWebView {
	final MnPaperRichReader reader;

	RichWebView(MnPaperRichReader reader, Context context) {
		super(context);
		this.reader = reader;
	}

	@Override
	protected final void refreshView() {
		reader.reloadPage();
	}
}
