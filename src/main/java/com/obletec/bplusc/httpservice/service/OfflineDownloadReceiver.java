/*
 * Handles broadcasts for the download service: an offline-download broadcast that restarts paused
 * or failed downloads over Wi-Fi, and three ack broadcasts that report a failed download through
 * sendDownloadAck. For the offline case it clears the service's pending downloads and queued
 * handler messages, then reads the download table without type 3 rows. Depending on row count,
 * network and preferences, it pauses everything, exits the app, shows an alert activity, or
 * restarts each resumable book. Books restart either directly through DownloadUtils or through
 * start presenters on the service's main handler. A grouped notification refresh follows when at
 * least one book started.
 */
package com.obletec.bplusc.httpservice.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.daoframework.DownloadDao;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.login.OfflineDownloadAlert;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.util.List;

/**
 * 下载相关Broadcast接收
 * 
 */
final class OfflineDownloadReceiver extends BroadcastReceiver {

    final DownloadContentService service;
    
    OfflineDownloadReceiver(DownloadContentService service)
    {
        this.service = service;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Ends up holding the last visible book sent to a presenter; it is cloned below as the
        // template for the summary book, and stays a blank ShelfBook if no visible book was sent.
        ShelfBook tmpBook = new ShelfBook();

        // 处理离线下载
        if ("OFFLINE_DOWNLOAD_BROADCASTcom.andreader.prein".equals(action))
        {
            // 清除pending状态
            service.pendingDownloads.clear();
            // 取消下载
            service.downloadHandler.removeCallbacksAndMessages(null);
            service.isServiceStopping = false;
            // 获取离线下载表中类型不为3的信息
            String where = DownloadDao.Properties.type.columnName + " <> '3'";
            // This list only decides whether anything is left to download; the books themselves
            // are read again below with listBooks.
            List<?> list = service.downloadDao.listBooksFiltered(where, null, null);

            // The OFFLINE_DOWNLOAD_FLAG extra defaults to true, so an intent without it counts as
            // a download request. An empty table or a false flag goes to the else branch, which
            // exits the app and returns before the ack checks.
            if (list != null && list.size() > 0 && intent.getBooleanExtra("OFFLINE_DOWNLOAD_FLAG", true))
            {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Only an active Wi-Fi connection goes on; no network or any other type pauses
                // every download instead.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    // Preferences are initialised with this context before the two settings below
                    // are read.
                    AppPreferences.init(context);
                    // With the offline download setting off, all tasks are paused and the app
                    // exits; the return skips the rest of onReceive.
                    if (!AppPreferences.isOfflineDownloadSetting())
                    {
                        // 暂停所有下载任务
                        new DownloadContentPresenter(service.mainHandler, 
                                DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);
                        // 退出应用
                        AppConfig.exitApp();
                        return;
                    }
                    // With the remind setting on, downloads start at once; otherwise the alert
                    // activity is shown and nothing starts here.
                    if (AppPreferences.isOfflineDownloadRemind())
                    {
                        // 启动下载
                        Logger.error("OfflineDownload_3", "into offline receive");
                        // Static, so the flag is set on the class for every instance, before any
                        // book is restarted.
                        DownloadContentService.isOfflineDownload = true;
                        
                        // Both presenters are built once and reused for every visible book: the
                        // fascicle one for books with chapters, the plain one for books without.
                        DownloadContentPresenter downloadStartPresenter = new DownloadContentPresenter(service.mainHandler, DownloadAction.DOWNLOAD_START);
                        DownloadContentPresenter downloadFascicleStartPresenter = new DownloadContentPresenter(service.mainHandler, DownloadAction.DOWNLOAD_START_FASCICLE);                  
                        // 排除类型为3的记录
                        String bookWhere = DownloadDao.Properties.type.columnName + "<> 3";
                        List<ShelfBook> books = service.downloadDao.listBooks(bookWhere, null, null);
                        // 根据条件下载全部数据
                        int resumableCount = 0, startedCount = 0;
                        // The first pass counts every paused or failed book; the second pass
                        // compares startedCount against this total.
                        for (final ShelfBook item : books)
                        {
                            if ((item.readState == DownloadState.DOWNLOAD_PAUSE.ordinal())
                                    || (item.readState == DownloadState.DOWNLOAD_FAIL.ordinal()))
                            {
                                resumableCount++;
                            }
                        }
                        for (ShelfBook item : books)
                        {
                            // Skipped are books that are neither paused nor failed, and also
                            // paused or failed books with no imageUrl2, no key and isTop set, so
                            // startedCount can end below resumableCount.
                            if ((item.imageUrl2 == null && item.key == null && item.isTop) || (item.readState != DownloadState.DOWNLOAD_PAUSE.ordinal() && item.readState != DownloadState.DOWNLOAD_FAIL.ordinal()))
                            {
                                continue;
                            }
                            startedCount++;							

                            // For a contentKey other than 2, 5 or 6, the book is replaced by the
                            // cached copy with chapters loaded; contentKey must be non-null, since
                            // equalsIgnoreCase is called on it.
                            if (!item.contentKey.equalsIgnoreCase("2")
                                    && !item.contentKey.equalsIgnoreCase("5")
                                    && !item.contentKey.equalsIgnoreCase("6"))
                            {
                                item = BookCacheManager.getInstance().getBookWithChapters(item.bookId);
                            }

                            // Each restarted book is marked pending and unreadable before it is
                            // handed on.
                            item.canRead = false;
                            item.isPending = true;
                            // canDownload is true on every tenth started book and on the one whose
                            // count equals resumableCount. With 23 resumable books all started,
                            // books 10, 20 and 23 get true and the other 20 get false.
                            if (startedCount % 10 == 0)
                            {
                                item.canDownload = true;
                            }
                            else
                            {
                                if (startedCount == resumableCount)
                                {
                                    item.canDownload = true;
                                }
                                else
                                {
                                    item.canDownload = false;
                                }                           
                            }

                            // Books with isVisible false go straight to DownloadUtils in
                            // OFFLINE_DOWNLOAD mode, with 2 as the behaviour argument when the
                            // book has chapters and 1 when it has none.
                            if (!item.isVisible)
                            {
                                if (item.chapters != null && item.chapters.size() > 0)
                                {
                                    DownloadUtils.getInstance().downloadItemWithBehaviour(service, item, 
                                            2,
                                            DownloadMode.OFFLINE_DOWNLOAD);
                                }
                                else
                                {
                                    DownloadUtils.getInstance().downloadItemWithBehaviour(service, item, 
                                            1,
                                            DownloadMode.OFFLINE_DOWNLOAD);
                                }
                            }
                            else
                            {
                                // The service reads the ids as contentId and chapterId; the cache keeps them in bookId and author.
                                item.contentId = item.bookId;
                                item.chapterId = item.author;
                                // The whole book travels under the downloadData key, which is why
                                // contentId and chapterId are filled in just before.
                                Bundle params = new Bundle();
                                params.putSerializable("downloadData", item);
                                if (item.chapters != null && item.chapters.size() > 0)
                                {
                                    downloadFascicleStartPresenter.send(params);
                                }
                                else
                                {
                                    downloadStartPresenter.send(params);
                                }

                                tmpBook = item;
                            }
                        }
                        // A summary is built only when at least one book restarted. The clone
                        // leaves the restarted book untouched, and if cloning fails the blank
                        // ShelfBook created just before is used instead.
                        if (startedCount > 0)
                        {
                            ShelfBook book = new ShelfBook();
                            try
                            {
                                book = (ShelfBook)tmpBook.clone();
                            }
                            catch (CloneNotSupportedException e)
                            {
                                e.printStackTrace();
                            }
                            if (book != null)
                            {
                                book.isHidden = true;
                                // imageUrl carries the restarted count as text, for example "3"
                                // after three books started.
                                book.imageUrl = String.valueOf(startedCount);
                                book.canRead = true;
                                book.readState = DownloadState.DOWNLOAD_STARTING.ordinal();
                                book.isVisible = false;
                                int state = book.readState;
                                NotificationType type = NotificationType.NOTIFICATION_DOWNLOAD;
                                // The grouped notification is refreshed once for the whole batch,
                                // not once per book.
                                NotificationUtil.updateGroupNotate();
                            }
                        }
                    }
                    else
                    {
                        // 显示dialog
                        Intent infoIntent = new Intent(context, OfflineDownloadAlert.class);
                        // NEW_TASK is needed because the activity is started from a service
                        // context, not from an activity.
                        infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(infoIntent);
                    }
                }
                else
                {
                    // 暂停所有下载任务
                    new DownloadContentPresenter(service.mainHandler, 
                            DownloadAction.DOWNLOAD_ALL_PAUSE).send((Bundle) null);
                }
            }
            else
            {
                // 退出应用
                AppConfig.exitApp();
                return;
            }
        }

        // ack 下载失败 处理
        if ("DOWNLOADCONTENT_ACK_ACTION".equals(action))
        {
            // The three ack checks are separate ifs; an intent has one action, so at most one
            // matches. Each sends "1", "1" with the transaction, content and chapter ids, and the
            // extras must be present, as getString is called on them directly.
            Bundle bundle = intent.getExtras();
            service.sendDownloadAck("1", "1",
                    bundle.getString("transactionId"), bundle.getString("contentId"), bundle.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }

        // ack 下载期刊失败 处理
        if ("DOWNLOADFASCICLE_ACK_ACTION".equals(action))
        {
            // Only the fascicle ack also passes fascicleId; the other two acks pass null in its
            // place.
            Bundle bundle = intent.getExtras();
            service.sendDownloadAck("1", "1",
                    bundle.getString("transactionId"), bundle.getString("contentId"), bundle.getString("chapterId"),
                    bundle.getString("fascicleId"));
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }

        // ack 下载章回失败 处理
        if ("DOWNLOADCHAPTER_ACK_ACTION".equals(action))
        {
            Bundle bundle = intent.getExtras();
            // Sends the same fields as the content ack; the two actions differ only in their name.
            service.sendDownloadAck("1", "1",
                    bundle.getString("transactionId"), bundle.getString("contentId"), bundle.getString("chapterId"), null);
            Logger.debug("DownloadContentAck", "send download fail ack platform error!");
        }
    }

}
