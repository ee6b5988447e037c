/*
 * Makes the left title large and the right title small, then passes the tapped view's String tag
 * to the title bar's context, cast to DiscoveryCallback.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.view.View;

/**
 * 频道顶部标题栏，第一个标题点击事件
 */

final class TitleFirstTabClickListener implements View.OnClickListener {
    final ChannelMainPageTitle titleBar;

    TitleFirstTabClickListener(final ChannelMainPageTitle channelMainPageTitle) {
        super();
        this.titleBar = channelMainPageTitle;
    }

    @Override
    public final void onClick(final View v) {
        // The styles change before the callback runs, so the callback sees the left tab already
        // selected.
        titleBar.applyLargeStyle(titleBar.leftTitle);
        titleBar.applySmallStyle(titleBar.rightTitle);
        ((DiscoveryCallback) titleBar.context).onDataReceived((String) v.getTag());
    }
}
