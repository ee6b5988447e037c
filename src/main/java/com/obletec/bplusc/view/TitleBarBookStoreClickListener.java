/*
 * Forwards a book-store tap to the title bar's BackClickable context, then records the bookshelf
 * book-store statistics event.
 */
package com.obletec.bplusc.view;

import android.view.View;

import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 书城
 * 
 */
final class TitleBarBookStoreClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarBookStoreClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onBookStoreClickListener();
        // Logged after the callback, so an exception thrown there skips the event.
        StatisticsHelper.onEvent(titleBar.context, "bookshelf_clickBookstore");
    }
}
