/*
 * Forwards a book store tap to the title bar's context, which must implement BackClickable or the
 * cast throws ClassCastException.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

import com.obletec.bplusc.view.BackClickable;

/**
 * 书城
 */

final class TitleBookStoreClickListener implements View.OnClickListener {

    final ChannelMainPageTitle titleBar;

    TitleBookStoreClickListener(final ChannelMainPageTitle channelMainPageTitle) {
        super();
        this.titleBar = channelMainPageTitle;
    }

    @Override
    public final void onClick(final View v) {
        ((BackClickable) titleBar.context).onBookStoreClickListener();
    }

}
