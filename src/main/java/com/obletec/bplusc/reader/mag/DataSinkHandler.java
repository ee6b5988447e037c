/*
 * Passes page data that arrives as Handler messages on to the player's vmag engine. Each message's
 * Bundle holds a state, a page type and a byte array under "state", "pageType" and "data". These
 * are logged and given to setPageData.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class DataSinkHandler extends Handler {
	
    final MagazinePlayerView owner;


    @Override
    public final void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        // A message is dropped when vmag is gone or it has no Bundle. A missing int reads as 0,
        // and a missing array is logged as length 0.
        if (owner.vmag != null && (bundle != null)) {
            int state = bundle.getInt("state");
            int page = bundle.getInt("pageType");
            byte[] page_data = bundle.getByteArray("data");
            Logger.info(owner.logTag, new StringBuilder("MagzinePlayerView.DataSinkingHandler, calling vmag.setPageData(state=").append(state).append(", page=").append(page).append(", data len=").append(page_data== null ? 0 : page_data.length).toString());
            owner.vmag.setPageData(state, page, page_data);
        }
    }

    private DataSinkHandler(MagazinePlayerView view) {
        owner = view;
    }

	DataSinkHandler(MagazinePlayerView owner, byte b) {
		this(owner);
	}
}
