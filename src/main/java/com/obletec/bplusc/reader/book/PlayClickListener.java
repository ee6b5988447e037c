/*
 * Click handler for the play button of the non-WIFI confirmation dialog.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class PlayClickListener implements View.OnClickListener {

	final VideoPlayHelper owner;
	
	private final CustomAlertDialog dialog;

	private final Context playContext;

	private final String playUrl;

	PlayClickListener(VideoPlayHelper owner, CustomAlertDialog dialog, Context playContext, String playUrl) {
		this.owner = owner;
		
		this.dialog = dialog;
		
		this.playContext = playContext;
		this.playUrl = playUrl;
	}
	
    @Override
    public final void onClick(View v) {
        // The dialog is dismissed first, then the background stream lookup starts with the context
        // and page URL captured when the dialog was built.
        dialog.dismiss();
        owner.fetchStreamUrl(playContext, playUrl);
    }
    
}
