/*
 * Updates the channel's title tabs from the navigated URL and the web page's top title, except
 * when the current channel tag is "3".
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.util.Logger;

/**
 * 顶部标签改变
 */
final class ChannelTitleChangeListener implements OnTabChangeListener {

    final ChannelMainActivity activity;

    ChannelTitleChangeListener(final ChannelMainActivity channelMainActivity) {
        super();
        this.activity = channelMainActivity;
    }

    @Override
    public final void onNavigate(final String url) {
        // The URL is logged on every navigation, including in channel "3".
        Logger.info("alex", "mTitleBarChangeListener..." + url);
        // 频道"3"时不需要更新标题
        if (!"3".equals(ChannelMainActivity.channelTag)) {
            ChannelMainActivity.updateTitleTabs(activity, ChannelMainActivity.channelTag, url, activity.webPage.getTopTitle());
        }
    }
}
