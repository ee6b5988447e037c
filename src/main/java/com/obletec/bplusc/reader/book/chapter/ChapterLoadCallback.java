/*
 * Carries chapter-list results back to ChapterListActivity, branching on the request code: 5, 7
 * and any other. Success shows the list through showChapterListResult and clears the selection
 * with selectChapter(-1); request 7 also ends the page's loading state and refreshes the main
 * screen. Failure shows an error result unless the activity's context is a BookReader whose reader
 * view is busy.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.reader.book.BookReader;

final class ChapterLoadCallback implements ChapterListCallback {
    final ChapterListActivity activity;

    ChapterLoadCallback(ChapterListActivity a) {
        activity = a;
    }

    // 成功获取章节列表
    @Override
    public final void onChapterListReady(ChapterListRsp chapterListRsp, int requestCode) {
        switch (requestCode) {
        case 5:
            // Request 5 with no list selects 3 while the presenter is refreshing and -1 otherwise,
            // and shows nothing.
            if (chapterListRsp == null) {
                if (activity.presenter.isRefreshing()) {
                    if (activity.chapterPage != null) {
                        activity.chapterPage.selectChapter(3);
                    }
                } else {
                    if (activity.chapterPage != null) {
                        activity.chapterPage.selectChapter(-1);
                    }
                }
            } else {
                // The list shown is the presenter's stored one, not the argument.
                ChapterListActivity.showChapterListResult(activity, "0", activity.presenter.getChapterList(),
                        true);
                if (activity.chapterPage != null) {
                    activity.chapterPage.selectChapter(-1);
                }
            }
            break;
        case 7:
            ChapterListActivity.showChapterListResult(activity, "0", chapterListRsp, true);

            if (activity.chapterPage != null) {
                activity.chapterPage.selectChapter(-1);
                activity.chapterPage.onLoadComplete();
            }
            activity.refreshMainScreen();
            break;
        default:
            ChapterListActivity.showChapterListResult(activity, "0", chapterListRsp, true);
            if (activity.chapterPage != null) {
                activity.chapterPage.selectChapter(-1);
            }
            break;
        }
    }

    // 未能获取章节列表
    @Override
    public final void onChapterListError(String chapterId, int requestCode) {
        // Only request 5 outside a refresh turns this false; the value is passed on to
        // showChapterListResult.
        boolean needFreshData = true;

        switch (requestCode) {
        case 5:
            if (activity.chapterPage != null) {
                activity.chapterPage.selectChapter(-1);
                ChapterListPageView pageView = activity.chapterPage;
            }
            if (activity.presenter.isRefreshing()) {
                needFreshData = true;
            } else {
                needFreshData = false;
            }
            break;
        case 7:
            if (activity.chapterPage != null) {
                activity.chapterPage.selectChapter(-1);
            }
            activity.refreshMainScreen();
            break;
        default:
            break;
        }
        // A null or non-BookReader context always gets the error result shown.
        if ((activity.context == null) || !(activity.context instanceof BookReader) || !((BookReader) activity.context).isReaderViewBusy()) {
            ChapterListActivity.showChapterListResult(activity, chapterId, null, needFreshData);
        }
    }
}
