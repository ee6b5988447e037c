package com.obletec.bplusc.bookstore;

import android.widget.RadioGroup;

import com.obletec.bplusc.util.Logger;

/**
 * 首页滑动书城，bottomMenu切换监听
 * 
 */
final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final BookStoreMainView mainView;

    TabCheckedListener(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;

    }

    /**
     * 底部导航栏点击事件
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        Logger.debug("initView", "checked button id is " + checkedId);
        // initTabs runs first, so updateTabState runs after the tabs are set up for checkedId.
        mainView.initTabs(checkedId);
        mainView.updateTabState();
    }

}
