/*
 * Click handler for the bookshelf entry in the book store's bottom menu. It asks the hosting
 * activity to show the bookshelf, then records two statistics events, one for the recommend page
 * and one for the total count. mainView.activity must be a LocalMainActivity, because the click
 * casts it to that type.
 */
package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 滑动书城bottomMenu，书架点击事件
 * 
 */
final class BookshelfClickListener implements View.OnClickListener {
    final BookStoreMainView mainView;

    BookshelfClickListener(BookStoreMainView bookStoreMainView) {
        mainView = bookStoreMainView;
    }

    @Override
    public final void onClick(View v) {
        ((LocalMainActivity) mainView.activity).showBookShelf();
        StatisticsHelper.onEvent(ContextUtil.context,
                "bookstore_clickBookshelf_recommend");
        StatisticsHelper.onEvent(ContextUtil.context,
                "bookstore_clickBookshelf_total");
    }

}
