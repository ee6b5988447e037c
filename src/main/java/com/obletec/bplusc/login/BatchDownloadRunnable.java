/*
 * Queues paused or failed shelf books for offline download on a worker thread, then builds a
 * summary record from the last book queued. Books come from the alert activity, reached through
 * owner.owner. A first pass counts the books that qualify. A second pass queues them and uses that
 * count to spot the last one. Books marked visible are sent as bundles through one of two download
 * presenters. All others go straight to DownloadUtils.
 */
package com.obletec.bplusc.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConfig;

import java.util.Iterator;
import java.util.List;

final class BatchDownloadRunnable implements Runnable {

    /**
     * The clicked listener. Its owner is the alert activity, which supplies downloadDao, the
     * context and the activity passed to DownloadUtils.
     */
    final OfflineStartListener owner;

    BatchDownloadRunnable(OfflineStartListener layout) {
        super();
        owner = layout;
    }

    @Override
    public final void run() {
        AppConfig.trafficStatEnabled = true;
        com.neusoft.track.g.TrackLog.log("流量统计", "点击继续");
        // Android requires a Looper before a Handler can be created on a non-main thread. Each
        // click starts a fresh thread, so prepare runs once per thread; a second call on the same
        // thread would throw.
        Looper.prepare();
        // Both presenters are created once and reused for every book. This one takes books without
        // chapters; the fascicle one takes books with chapters.
        DownloadContentPresenter downloadContentPresenter = new DownloadContentPresenter(null,
                DownloadAction.DOWNLOAD_START);
        DownloadContentPresenter downloadFasciclePresenter = new DownloadContentPresenter(null,
                DownloadAction.DOWNLOAD_START_FASCICLE);
        // 最后一条加入下载的数据, 用于生成汇总数据
        ShelfBook downloadData = new ShelfBook();
        int visibleCnt = 0;
        List<ShelfBook> result = null;
        // A SQL-style condition built from the generated column name, which keeps out rows whose
        // type column equals 3.
        String where = DownloadDao.Properties.type.columnName + "<> 3";
        result = owner.owner.downloadDao.listBooksFiltered(where, null, null);
        DownloadContentService.shouldReleaseWakeLock = true;

        // When the query yields null, nothing is queued and no summary is built.
        if (result != null) {
            // The first pass counts every paused or failed book. It applies the same imageUrl2,
            // key and isTop exclusion that the second pass uses.
            Iterator<ShelfBook> countIterator = result.iterator();
            int visibleTotalCnt = 0;
            while (countIterator.hasNext()) {
                ShelfBook b = countIterator.next();
                // Only books with null imageUrl2, null key and isTop set are excluded. Every other
                // book still needs a readState equal to the PAUSE or FAIL ordinal.
                if (!(b.imageUrl2 == null && b.key == null && b.isTop)
                        && ((b.readState == DownloadState.DOWNLOAD_PAUSE.ordinal())
                        || (b.readState == DownloadState.DOWNLOAD_FAIL.ordinal()))) {
                    visibleTotalCnt++;
                }
            }

            Iterator<ShelfBook> queueIterator = result.iterator();
            while (queueIterator.hasNext()) {
                ShelfBook book = queueIterator.next();
                if (!(book.imageUrl2 == null && book.key == null && book.isTop)
                        && (book.readState == DownloadState.DOWNLOAD_PAUSE.ordinal()
                        || book.readState == DownloadState.DOWNLOAD_FAIL.ordinal())) {
                    // The count advances before the cache lookup. This keeps it in step with the
                    // first pass even when the lookup returns null and the book is skipped.
                    visibleCnt++;
                    // For any contentKey other than "2", "5" or "6" (compared ignoring case), the
                    // row is swapped for the cached copy with chapters, looked up by bookId. A
                    // null result skips the book.
                    if (!"2".equalsIgnoreCase(book.contentKey) && !"5".equalsIgnoreCase(book.contentKey) && !"6".equalsIgnoreCase(book.contentKey)){
                        book = BookCacheManager.getInstance().getBookWithChapters(book.bookId);
                    }
                    if(book != null){
                        book.canRead = false;
                        book.isPending = true;
                        // canDownload is true on every tenth qualifying book and on the last one.
                        // For example, with 23 qualifying books, numbers 10, 20 and 23 get true
                        // and the rest get false.
                        if(visibleCnt % 10 == 0){
                            book.canDownload = true;
                        }else{
                            if (visibleCnt == visibleTotalCnt) {
                                book.canDownload = true;
                            } else {
                                book.canDownload = false;
                            }
                        }
                        if (!book.isVisible) {
                            // DownloadUtils receives behaviour 1 when the book has no chapters and
                            // 2 when it has any.
                            if (book.chapters == null || book.chapters.size() <= 0) {
                                DownloadUtils downloadUtils = DownloadUtils.getInstance();
                                downloadUtils.downloadItemWithBehaviour(owner.owner, book,
                                        1,
                                        DownloadMode.OFFLINE_DOWNLOAD);
                            } else {
                                DownloadUtils downloadUtils = DownloadUtils.getInstance();
                                downloadUtils.downloadItemWithBehaviour(owner.owner, book,
                                        2,
                                        DownloadMode.OFFLINE_DOWNLOAD);
                            }
                        } else {
                            // The service reads the ids as contentId and chapterId; the cache keeps them in bookId and author.
                            book.contentId = book.bookId;
                            book.chapterId = book.author;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("downloadData", book);
                            // The chapter list chooses the presenter: the fascicle presenter when
                            // chapters exist, the content presenter otherwise.
                            if (book.chapters != null && book.chapters.size() > 0) {
                                downloadFasciclePresenter.send(bundle);
                            } else {
                                downloadContentPresenter.send(bundle);
                            }
                        }
                        // The last non-null book handled becomes the template for the summary.
                        downloadData = book;
                    }
                }
            }
            // A summary is built only when at least one book qualified, even if every cache lookup
            // returned null.
            if (visibleCnt > 0) {
                ShelfBook summaryData = new ShelfBook();
                try {
                    // If cloning throws, summaryData stays the blank ShelfBook created above, so
                    // the summary fields below are still set.
                    summaryData = (ShelfBook) downloadData.clone();
                } catch(CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (summaryData != null) {
                    summaryData.isHidden = true;
                    // imageUrl carries the count as text, for example "23" when 23 books
                    // qualified.
                    summaryData.imageUrl = String.valueOf(visibleCnt);
                    summaryData.canRead = true;
                    summaryData.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                    summaryData.isVisible = false;
                    Context context = owner.owner.context;
                    int readState = summaryData.readState;
                    NotificationType notificationType = NotificationType.NOTIFICATION_DOWNLOAD;
                    NotificationUtil.getInstance();
                }
            }
        }
    }
}
