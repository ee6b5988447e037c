/*
 * Makes the right title large and the left title small, then passes the tapped view's String tag
 * to the title bar's context, cast to DiscoveryCallback.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

/**
 * 频道顶部标题栏，第二个标题点击事件
 */

final class TitleSecondTabClickListener implements View.OnClickListener {
    final ChannelMainPageTitle titleBar;

    TitleSecondTabClickListener(final ChannelMainPageTitle channelMainPageTitle) {
        super();
        this.titleBar = channelMainPageTitle;
    }

    @Override
    public final void onClick(final View v) {
        // The styles change before the callback runs, so the callback sees the right tab already
        // selected.
        titleBar.applyLargeStyle(titleBar.rightTitle);
        titleBar.applySmallStyle(titleBar.leftTitle);
        ((DiscoveryCallback) titleBar.context).onDataReceived((String) v.getTag());
    }
}
