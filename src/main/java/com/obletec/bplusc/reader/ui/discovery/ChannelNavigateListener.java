/*
 * Handles a top-tab navigation. It shows or hides the web page's progress bar depending on the
 * current channel tag, refreshes the title tabs for the new URL, then reopens the page with the
 * focus-tab arguments plus the tab URL from bottomNavigationView.
 */
package com.obletec.bplusc.reader.ui.discovery;

import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;

/**
 * 顶部标签切换监听器
 */
final class ChannelNavigateListener implements OnTabChangeListener {

    final ChannelMainActivity activity;

    ChannelNavigateListener(final ChannelMainActivity channelMainActivity) {
        super();
        this.activity = channelMainActivity;
    }

    @Override
    public final void onNavigate(final String url) {
        // The TOP_NAVIGATION_VIEW entry is put into this same map returned by getFocusTabs, which
        // is then handed to showPage.
        final HashMap arguments = activity.getFocusTabs();
        // 频道"5"加载时不显示进度条
        if ("5".equals(ChannelMainActivity.channelTag)) {
            activity.webPage.hideProgressBar();
        } else {
            activity.webPage.showProgressBar();
        }
        Logger.info("alex", "onNavigate..." + url);
        // The title tabs are updated before showPage runs, using the web page's current top title.
        ChannelMainActivity.updateTitleTabs(activity, ChannelMainActivity.channelTag, url, activity.webPage.getTopTitle());
        arguments.put("TOP_NAVIGATION_VIEW", activity.bottomNavigationView.getTabUrl(url));
        activity.showPage(arguments);
    }
}
