/*
 * Forwards a back tap to the title bar's context, which must implement BackClickable or the cast
 * throws ClassCastException.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

import com.obletec.bplusc.view.BackClickable;

/**
 * 返回
 */

final class TitleBackClickListener implements View.OnClickListener {

    final ChannelMainPageTitle titleBar;

    TitleBackClickListener(final ChannelMainPageTitle channelMainPageTitle) {
        super();
        this.titleBar = channelMainPageTitle;
    }
    
    @Override
    public final void onClick(final View v) {
        ((BackClickable) titleBar.context).onBackClickListener();
    }
}
