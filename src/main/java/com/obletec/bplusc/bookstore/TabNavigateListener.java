/*
 * Switches the book store's content when a tab is chosen by its tag, then tracks one event per
 * switch. Leaving any tab other than personal first restores the personal view if it showed the
 * logged-out state, and clears the pending login destination. Recommend, classification and rank
 * each load their URL into the shared web page, scroll to the top and select content 0, 1 or 2.
 */
package com.obletec.bplusc.bookstore;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 滑动书城tab点击监听器
 * 
 */
final class TabNavigateListener implements OnTabChangeListener {

    TabNavigateListener(BookStoreMainView bookStoreView) {
        this.bookStoreView = bookStoreView;
    }
    
    final BookStoreMainView bookStoreView;

    @Override
    public final void onNavigate(String tabTag) {
        // tabTag must be non-null: the personal-tab check tolerates null, but the later
        // equalsIgnoreCase calls on tabTag do not.
        Logger.debug("BookStoreMainView", "OnNavigateListener() tabTag" + tabTag);
        String eventType = "";
        
        // 离开个人页签时恢复个人视图，并重置登录跳转目标
        if (!"TAB_TAG_PERSONAL".equalsIgnoreCase(tabTag)) { 
            if(bookStoreView.webPage.isPersonalUnLogin()) {
                bookStoreView.webPage.setPersonalView();
            }
            SuperAbstractActivity activity = bookStoreView.activity;
            LocalLoginUtil.getInstance().resetDestination();
        }
        
        if (tabTag.equalsIgnoreCase("TAB_TAG_RECOMMEND")) {
            eventType = "bookstore_enterRecommend";
            bookStoreView.webPage.loadUrl(bookStoreView.recommendUrl, false);
            bookStoreView.webPage.scrollTo(0, 0);
            bookStoreView.changeContent(0);
        } else if (tabTag.equalsIgnoreCase("TAB_TAG_CLASSIFICATION")) {
            eventType = "bookstore_enterClass";
            bookStoreView.webPage.loadUrl(bookStoreView.classifyUrl, false);
            bookStoreView.webPage.scrollTo(0, 0);
            bookStoreView.changeContent(1);
        } else if (tabTag.equalsIgnoreCase("TAB_TAG_RANK")) {
            eventType = "bookstore_enterRank";
            bookStoreView.webPage.loadUrl(bookStoreView.sortUrl, false);
            bookStoreView.webPage.scrollTo(0, 0);
            bookStoreView.changeContent(2);
        } else if (tabTag.equalsIgnoreCase("TAB_TAG_FIND")) {
            eventType = "bookstore_enterDiscovery";
            bookStoreView.showDiscovery();
        } else {
            // Any tag not matched above, not only TAB_TAG_PERSONAL, is handled as the personal tab
            // and hides the sign-in panel.
            bookStoreView.hideSignView();
            eventType = "bookstore_enterPerson";

            // The personal page opens directly when the device is offline or the user is logged
            // in; only an online, logged-out user is sent to login.
            if (!NetState.getInstance().isConnected()
                    || LoginModel.isAuthenticated()) {
                StatisticsHelper.onEvent(bookStoreView.activity, "person_click");
                bookStoreView.switchToPersonalTab();
            } else {
                SuperAbstractActivity activity = bookStoreView.activity;
                LocalLoginUtil.getInstance().startLoginWithIntent(null, 4);
            }

        }
        // Every branch sets eventType, so each tag produces a non-empty tracked event.
        bookStoreView.trackEvent(eventType);
    }
}
