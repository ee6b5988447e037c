/*
 * Answers page tracking on the chapter seek control. Each handler, once its guard passes, either
 * asks the presenter for the chapter list when the network is connected, or, offline, shows the
 * "-2" server message, dismisses a showing dialog and moves the drawer back to activity.pageNo.
 * requestChapterList takes no page argument.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.panel.SeekControlPanel;
import com.obletec.bplusc.reader.widget.TrackingCallback;
import com.obletec.bplusc.util.AppConfig;

/**
 * 章节列表分页监听器
 */
final class ChapterNavigationListener implements TrackingCallback {
    final ChapterListActivity activity;

    ChapterNavigationListener(ChapterListActivity a) {
        activity = a;
    }

    @Override
    public final void onPageRangeChanged(int startChapter, int endChapter) {
        if (activity.pageNo != startChapter) {
            // updateLoadState runs before the network check, so when offline the drawer is reset
            // to whatever pageNo holds after this call.
            activity.updateLoadState(startChapter);

            if (!NetState.getInstance().isConnected()) {
                Toast.makeText(activity.context, AppConfig.getServerResponseMessage("-2"),
                        Toast.LENGTH_SHORT).show();
                if ((activity.dialog != null) && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                SeekControlPanel drawer = activity.drawer;
                int retryCount = activity.retryCount;
                drawer.setCurrentPage(activity.pageNo);
            } else {
                ChapterListPresenter presenter = activity.presenter;
                final boolean resumed = activity.ready;
                presenter.requestChapterList();
            }
        }
    }

    @Override
    public final void onTrackingStart() {
        // Proceeds only when pageNo + 1 <= firstPageNo; e.g. pageNo 2 with firstPageNo 3
        // continues, pageNo 3 returns.
        if (activity.pageNo + 1 > activity.firstPageNo) {
            return;
        }

        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(activity.context, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
            if ((activity.dialog != null) && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            SeekControlPanel drawer = activity.drawer;
            int retryCount = activity.retryCount;
            drawer.setCurrentPage(activity.pageNo);
        } else {
            ChapterListPresenter presenter = activity.presenter;
            final boolean resumed = activity.ready;
            final int startChapter = activity.pageNo;
            presenter.requestChapterList();
        }
    }

    @Override
    public final void onTrackingStop() {
        // Proceeds only from page 2 upward; pageNo 1 gives 0 and returns.
        if (activity.pageNo - 1 <= 0) {
            return;
        }

        if (!NetState.getInstance().isConnected()) {
            Toast.makeText(activity.context, AppConfig.getServerResponseMessage("-2"), Toast.LENGTH_SHORT).show();
            if ((activity.dialog != null) && activity.dialog.isShowing()) {
                activity.dialog.dismiss();
            }
            SeekControlPanel drawer = activity.drawer;
            int retryCount = activity.retryCount;
            drawer.setCurrentPage(activity.pageNo);
        } else {
            ChapterListPresenter presenter = activity.presenter;
            final boolean resumed = activity.ready;
            final int startChapter = activity.pageNo;
            presenter.requestChapterList();
        }
    }
}
