package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for the chapter order broadcast, then check if to update page
 * navigation.
 */
final class ChapterOrderReceiver extends BroadcastReceiver {
    final BookChapterList owner;

    /**
     * Default class constructor.
     *
     * @param f The owner of this object.
     */
    ChapterOrderReceiver(BookChapterList f) {
        owner = f;
    }

    /**
     * Receive the chapter order broadcast, when the current chapter
     * changed, try to show the chapter list page of the current
     * reading chapter.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing ORDER_NUM defaults to 1, which falls on the first page.
        int newCurrentOrder = intent.getIntExtra("ORDER_NUM", 1);
        // 当当前页码改变时，更新页码信息
        int thisPageNo = (newCurrentOrder - 1) / owner.NUM_PER_PAGE + 1;
        // Orders are 1-based, so with 20 per page, order 20 is page 1 and order 21 is page 2.
        // Navigation updates only when the page changes.
        if (thisPageNo != owner.mPage) {
            owner.mPage = thisPageNo;
            owner.updatePageNavigation();
        }
    }
}
