/*
 * Forwards a search tap to the title bar's context, which must implement BackClickable or the cast
 * throws ClassCastException.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

import com.obletec.bplusc.view.BackClickable;

/**
 * 搜索
 */

final class TitleSearchClickListener implements View.OnClickListener {

    final ChannelMainPageTitle titleBar;

    TitleSearchClickListener(final ChannelMainPageTitle channelMainPageTitle) {
        super();
        this.titleBar = channelMainPageTitle;
    }

    @Override
    public final void onClick(final View v) {
        ((BackClickable) titleBar.context).onSearchClickListener();
    }

}
