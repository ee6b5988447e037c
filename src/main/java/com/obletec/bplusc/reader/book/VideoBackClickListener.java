/*
 * Back button handler for VideoPlayHelper's non-WIFI confirmation dialog; it only dismisses the
 * dialog, so no lookup starts.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ui.CustomAlertDialog;

final class VideoBackClickListener implements View.OnClickListener {

	final VideoPlayHelper owner;
	
	private final CustomAlertDialog dialog;
	
    VideoBackClickListener(VideoPlayHelper owner, CustomAlertDialog dialog) {
		this.owner = owner;
		
		this.dialog = dialog;
	}
    
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
