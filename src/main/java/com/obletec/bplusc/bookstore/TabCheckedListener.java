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
        // setRecommendMode runs first, so changeRecommendModeWebPage runs after the tabs are set up for checkedId.
        mainView.setRecommendMode(checkedId);
        mainView.changeRecommendModeWebPage();
    }

}
