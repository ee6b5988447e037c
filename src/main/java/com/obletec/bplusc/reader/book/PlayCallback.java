/*
 * Callback passed to the plugin download confirmation by VideoPlayHelper.playVideo. Cancelling
 * still plays the saved media map through openVideo, while confirming does nothing here.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.reader.ActionCallback;

import java.util.HashMap;

final class PlayCallback implements ActionCallback {

	
	final VideoPlayHelper owner;
	
	private final HashMap map;

	PlayCallback(VideoPlayHelper owner, HashMap map) {
		this.owner = owner;
		
		this.map = map;
	}
	
    @Override
    public final void onConfirm() {
    	// DoNothing
    }

    @Override
    public final void onCancel() {
        owner.openVideo(map);
    }
    
}
