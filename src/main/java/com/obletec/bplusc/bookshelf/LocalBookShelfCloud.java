/*
 * Gathers the local bookshelf into Bookmark items and uploads them to the cloud in pages of 40
 * through BakCloudBookShelfPresenter. It also fetches cloud records through
 * SyncCloudBookShelfPresenter and merges any newer ones into the local bookmark, folder, chapter
 * and download stores. For backup, startBackup fills onlineItems and downloadItems and stamps
 * uploadTime. If the 100 online or 900 download cap is exceeded it shows a confirmation dialog;
 * otherwise sendBackupPage sends the first page. For sync, startSync takes snapshots of the local
 * lists and requests the online list, which handleOnlineSyncResult merges. startDownloadSync and
 * handleDownloadSyncResult then page through download records 100 at a time using syncOffset and
 * totalRecordCount. Both flows share batchId, syncState, the page counters and the progress
 * dialog, and every request first releases the previous presenter of its kind.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.BookshelfRecord;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookmark.model.Bookmark;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.downloadmanager.DownloadUtils;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.BakCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.SyncCloudBookShelfPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single instance holds the progress of both flows in its fields, so each start or reset method
 * rewrites shared counters such as batchId, syncState, pageIndex and syncOffset.
 */
public final class LocalBookShelfCloud {

    /** 云备份与同步的 Handler 对象 */
    private Handler uiHandler;
    /**
     * Rebuilt before every backup request after the previous one is released; it is null after
     * resetBackupState or release.
     */
    private BakCloudBookShelfPresenter backupPresenter;
    /**
     * Rebuilt for every sync page request after the previous one is released; resetSyncState and
     * release set it back to null.
     */
    private SyncCloudBookShelfPresenter syncPresenter;
    /** 上下文 */
    Context context;
    /** Progress Dialog */
    LoadingDialog progressDialog;
    /** 下载的书籍列表 */
    List downloadItems;
    /** 在线阅读的书籍列表 */
    List onlineItems;
    /** 下载的章节列表 */
    List fascicleList;
    /** 同步时获取的在线阅读书籍列表 */
    List onlineList;
    /** 同步时获取的下载列表 */
    List downloadList;

    /**
     * Zero-based index of the next backup page. pageSlice reads it before uploadPage or
     * uploadDownloadPage increments it, and resetBackupState sets it back to 0.
     */
    int pageIndex;
    /**
     * Holds backupOnlineType or backupDownloadType for the page being sent; it is chosen in
     * sendBackupPage and set again by the two upload methods.
     */
    int pageMode;
    /**
     * Record total from the latest sync reply. The value -1 means unknown, and hasMoreSyncPages
     * treats that as more pages pending; handleOnlineSyncResult returns it to -1 on every exit.
     */
    int totalRecordCount = -1;
    /**
     * -1 until pageSlice computes it from the first list it slices after a reset.
     */
    int pageCount = -1;
    /**
     * Set in startBackup to the type whose list went over its cap, or to backupAllType when both
     * did; applyBackupLimit switches on it, and -1 matches none of its cases.
     */
    int limitMode = -1;
    /**
     * Records which kind of sync request was sent last: ONLINE from startSync, DOWNLOAD from
     * startDownloadSync.
     */
    SyncMode syncType;

    /**
     * Millisecond timestamp taken when a backup page or a sync run begins, and sent with each
     * request under batch_id. Completion, failure and cancel set it back to 0.
     */
    long batchId;
    BookCacheManager dataManager;

    /**
     * Set to 102 when a backup starts and to 103 when a sync starts; both resets set it to 0, and
     * getSyncState exposes it.
     */
    int syncState;
    /** 备份提交的时间戳 */
    private String uploadTime;
    /**
     * Notified on sync completion and on sync cancel; it may be null, and every use checks for
     * that first.
     */
    BookShelfRefreshCallback callback;

    /**
     * Element and map key names used as given. parseSyncResponse looks up child elements by these
     * exact strings, so changing one stops that field from being read.
     */
    private final String keyContentId = "contentID";
    private final String keyContentName = "contentName";
    private final String keyContentType = "contentType";
    private final String keyChargeMode = "chargeMode";
    private final String keyBigLogo = "bigLogo";
    private final String keySmallLogo = "smallLogo";
    private final String keyAuthorName = "authorName";
    private final String keyIsSerial = "isSerial";
    /**
     * Parent element whose chapterID and chapterName children fill latestChapterId and
     * latestChapterName.
     */
    private final String keyLatestChapter = "LastestChapter";

    private final String keyChapterId = "chapterID";
    private final String keyChapterName = "chapterName";
    private final String keySpeaker = "speaker";
    private final String keySpeakerId = "speakerID";
    private final String keyDescription = "description";
    private final String keyIsUpdate = "isUpdate";

    /**
     * Keys below are children of ContentInfo, BookmarkList and Bookmark, read only from the first
     * Bookmark of the first BookmarkList.
     */
    private final String keyBookmarkList = "BookmarkList";
    private final String keyBookmark = "Bookmark";
    private final String keyBookmarkId = "bookmarkID";
    private final String keyPosition = "position";
    private final String keyReadSchedule = "readSchedule";
    private final String keyBookmarkType = "bookmarkType";
    private final String keyIsFascicle = "isFascicle";
    private final String keyFascicleId = "fascicleID";

    /**
     * Holds "0" for online reading and "1" for downloads, both in backup maps and in sync request
     * bundles.
     */
    private final String keyOnlineOrDownload = "onlineOrdownload";
    private final String keyTimeStamp = "timeStamp";
    private final String keyTotalRecordCount = "totalRecordCount";
    private final String keyUploadTime = "uploadTime";

    private final String keyIsFinish = "isfinish";
    private final String keyFolderId = "folderId";
    private final String keyFolderName = "folderName";
    private final String keyFolderLastTime = "floderLastTime";
    private final String keySyncCloudList = "syncCloudList";
    /* 书籍的版本号 */
    private final String keyBookLevel = "bookLevel";

    /** 批量信息的批次主键 */
    private final String keyBatchId = "batch_id";
    /**
     * These three values double as switch labels in sendBackupPage and applyBackupLimit; 3 marks
     * both lists as over their caps.
     */
    private final int backupOnlineType = 1;
    private final int backupDownloadType = 2;
    private final int backupAllType = 3;
    /** 同步在线阅读类型 */
    private final int syncOnlineType = 1;
    /** 同步下载阅读类型 */
    private final int syncDownloadType = 2;
    /** 一页最大为40条数据 */
    private final int pageSize = 40;
    /** 在线书籍备份上限为100条 */
    private final int maxOnlineItems = 100;
    /** 每页最大100条数据 */
    private final int syncPageSize = 100;
    /** 下载书籍备份上限为900条 */
    private final int maxDownloadItems = 900;

    /**
     * Number of download records already requested. The next download request starts at syncOffset
     * + 1, and each reply below the total adds 100.
     */
    int syncOffset;
    /**
     * cancelSync cancels it with interruption whenever it is non-null.
     */
    CloudSyncTask syncTask;

    /**
     * Created before the dialog in the constructor so it can be registered on the dialog straight
     * away.
     */
    private DialogInterface.OnCancelListener cancelListener;

    /**
     * 初始化本地书架备份
     * @param context
     */
    public LocalBookShelfCloud(Context context) {
        // The handler and listener are built around this instance, and each presenter created
        // later is given this same handler.
        uiHandler = new CloudSyncHandler(this);
        cancelListener = new CloudSyncCancelListener(this);
        this.context = context;
        progressDialog = new LoadingDialog(this.context);
        progressDialog.setOnCancelListener(this.cancelListener);
        // Only the cancel listener or explicit dismiss calls close the dialog; touching outside it
        // does nothing.
        progressDialog.setCanceledOnTouchOutside(false);
        // Both lists are reused across backups: startBackup clears onlineItems first, and
        // resetBackupState empties both.
        downloadItems = new ArrayList();
        onlineItems = new ArrayList();
        dataManager = BookCacheManager.getInstance();
    }

    /** 重置备份页码 */
    void resetPageIndex() {
        pageIndex = 0;
    }

    /** 重置备份总页数 */
    void resetPageCount() {
        pageCount = -1;
    }

    /**
     * Without a connection it shows a toast and calls onBackupFailed. Otherwise it rebuilds both
     * backup lists from local stores, stamps one uploadTime for every page, and then either sends
     * the first page or shows a confirmation dialog.
     */
    public final void startBackup() {
        if (NetState.getInstance().isConnected()) {
            syncState = 102;
            // Any presenter from an earlier run is released before a new one is made, so at most
            // one backup presenter is alive.
            if (backupPresenter != null) {
                backupPresenter.release();
                backupPresenter = null;
            }
            backupPresenter = new BakCloudBookShelfPresenter(uiHandler);
            // 获取在线阅读数据
            List onlineData = onlineItems;
            // onlineData refers to the onlineItems list itself, so clearing and adding through it
            // change the field.
            onlineData.clear();
            // Each shelf bookmark becomes one Bookmark. Its name becomes contentId, offset becomes
            // chapterId, sort order becomes position (0 when null) and cover path becomes
            // readSchedule.
            List onlineBookmarks = ShelfBookmarkManager.getInstance().getOldestBookmarks();
            int successNumber = onlineBookmarks.size();
            for (int i = 0; i < successNumber; i++) {
                ShelfBookmark bookmark = (ShelfBookmark) onlineBookmarks.get(i);
                // Bookmarks whose book id equals this literal, ignoring case, are left out of the
                // backup.
                if ("77777".equalsIgnoreCase(bookmark.getBookId())) {
                    continue;
                }
                Bookmark item = new Bookmark();
                int extraFlag = 0;
                item.contentId = bookmark.getName();
                item.chapterId = bookmark.getOffset();
                item.position = (bookmark.getSortOrder() == null ? 0 : bookmark.getSortOrder().intValue());
                item.readSchedule = bookmark.getCoverPath();
                item.isFascicle = 0;

                // extraFlag starts at 0, and an extra that will not parse leaves it at 0, so the
                // item is still kept.
                if (null != bookmark.getExtra()) {
                    try {
                        extraFlag = Integer.parseInt(bookmark.getExtra());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 添加文件夹信息
                if (!StringUtils.isEmpty(bookmark.getProgressText())) {
                    Folder folder = FolderCache.getInstance()
                            .findByKey(bookmark.getProgressText());
                    if (null != folder) {
                        item.folderId = folder.getName();
                        item.folderName = folder.getPath();
                        item.folderLastTime = String.valueOf(folder.getCreatedTime());
                    }
                }

                item.timeStamp = String.valueOf(bookmark.getCreateTime());
                // Only bookmarks whose extra is not 1 are backed up. For example, "1" is dropped,
                // while null, "0" or "x" all give 0 and are kept.
                if (1 != extraFlag) {
                    onlineData.add(item);
                }

            }

            // 获取下载数据
            List downloadData = downloadItems;
            // 获取本地所有下载记录
            List downloadBooks = dataManager.listAllBooks();
            int count = downloadBooks.size();
            // The label lets the chunking loop further down stop the scan of all remaining books,
            // not just the current one.
            books:
            for (int i = 0; i < count; i++) {
                ShelfBook itemNode = (ShelfBook) downloadBooks.get(i);
                // Books whose contentKey LocalFileUtil.isSupportedType accepts are skipped
                // entirely.
                if (LocalFileUtil.isSupportedType(itemNode.contentKey)) {
                    continue;
                }
                boolean isPreSetBook = false;
                // A book counts as preset when the last path segment of imageUrl2 starts with
                // "pre". For example, "a/b/pre_x.jpg" yields "pre_x.jpg" and matches; a URL with
                // no slash is never tested.
                if (null != itemNode.imageUrl2) {
                    String bigCoverUrl = itemNode.imageUrl2;
                    int index = bigCoverUrl.lastIndexOf("/");
                    if (-1 != index) {
                        String coverAssetName = bigCoverUrl
                                .substring(index + 1);
                        if (coverAssetName.startsWith("pre")) {
                            isPreSetBook = true;
                        }
                    }
                }
                // 如果是预置书，则不做保存
                if (!isPreSetBook
                        && (null == itemNode.key || !itemNode.key
                                .contains("isPreSetBook=1"))
                        && (null == itemNode.contentKey || !itemNode.contentKey
                                .equals(String.valueOf(7)))) {
                    Bookmark tmpItem = new Bookmark();
                    tmpItem.contentId = itemNode.bookId;
                    // The book's author field is sent as chapterId, and lastReadTime2 below is
                    // sent as readSchedule, both as stored.
                    tmpItem.chapterId = itemNode.author;
                    // A progress of -1 leaves the Bookmark's own progress value untouched.
                    if (-1 != itemNode.progress) {
                        tmpItem.position = itemNode.progress;
                    }
                    tmpItem.readSchedule = itemNode.lastReadTime2;

                    // A zero update time is replaced with the current time on the ShelfBook object
                    // itself before it becomes the timestamp.
                    if (0 == itemNode.updateTime) {
                        itemNode.updateTime = System.currentTimeMillis();
                    }
                    tmpItem.timeStamp = String.valueOf(itemNode.updateTime);

                    // 添加文件夹信息
                    if (!StringUtils.isEmpty(itemNode.productId)) {
                        Folder folder = FolderCache.getInstance()
                                .findByKey(itemNode.productId);
                        if (null != folder) {
                            tmpItem.folderId = folder.getName();
                            tmpItem.folderName = folder.getPath();
                            tmpItem.folderLastTime = String.valueOf(folder.getCreatedTime());
                        }
                    }

                    if (null != itemNode.chapters && itemNode.chapters.size() > 0) {
                        // 章节过多时每200个拆分为一条记录
                        int k = 0;
                        // k walks through all chapters, while j counts the names in the current
                        // chunk and returns to 0 after each flush.
                        int j = 0;
                        StringBuilder subBuilder = new StringBuilder();
                        // Chapters are sent in chunks of at most 200 file names joined by commas.
                        // Each full chunk goes out as its own Bookmark, and a fresh item carrying
                        // the same book fields takes over. For example, 450 chapters give three
                        // items holding 200, 200 and 50 names.
                        while (k < itemNode.chapters.size()) {
                            // A full chunk is flushed only when another name is about to be added.
                            // The final chunk is therefore handled after the loop, so exactly 400
                            // chapters give two items of 200 and no empty third item.
                            if (j >= 200) {
                                // With an empty builder at this point, the labelled break ends the
                                // scan of every remaining book, and the current item is not added.
                                if (0 == subBuilder.length()) {
                                    break books;
                                }
                                tmpItem.isFascicle = 1;
                                tmpItem.fascicleId = subBuilder.toString();
                                // add subItem to array
                                downloadData.add(tmpItem);
                                subBuilder = new StringBuilder();
                                // The follow-up item copies the book, position, folder and
                                // timestamp fields. isFascicle and fascicleId are left unset until
                                // this item is itself flushed.
                                Bookmark nextItem = new Bookmark();
                                nextItem.contentId = tmpItem.contentId;
                                nextItem.chapterId = tmpItem.chapterId;
                                nextItem.position = tmpItem.position;
                                nextItem.readSchedule = tmpItem.readSchedule;
                                nextItem.folderId = tmpItem.folderId;
                                nextItem.folderName = tmpItem.folderName;
                                nextItem.folderLastTime = tmpItem.folderLastTime;
                                nextItem.timeStamp = tmpItem.timeStamp;
                                j = 0;
                                tmpItem = nextItem;
                            }
                            // Commas go only between names in a chunk, never before the first one.
                            if (j > 0) {
                                subBuilder.append(",");
                            }
                            DownloadRecord record = (DownloadRecord) itemNode.chapters.get(k);
                            subBuilder.append(record.fileName);
                            k++;
                            j++;
                        }
                        // This unlabelled break sits in the outer for loop, so it also ends the
                        // scan of all remaining books.
                        if (0 == subBuilder.length()) {
                            break;
                        }
                        tmpItem.isFascicle = 1;
                        tmpItem.fascicleId = subBuilder.toString();
                    } else {
                        // A book with no chapters is backed up as a single whole-book item.
                        tmpItem.isFascicle = 0;
                    }
                    // add item to array
                    downloadData.add(tmpItem);
                }
            }

            // 备份提交时间
            uploadTime = String.valueOf(System.currentTimeMillis());

            // 判断在线、下载是否超过（100，900），是否需要弹对话框
            if (onlineItems.size() > maxOnlineItems) {
                if (downloadItems.size() > maxDownloadItems) {// 超过上限，需提示
                    limitMode = backupAllType;
                    showConfirmDialog(context.getResources().getString(
                            R.string.local_bookshelf_bak_out_boundary_all));
                } else {
                    limitMode = backupOnlineType;
                    showConfirmDialog(context.getResources().getString(
                            R.string.local_bookshelf_bak_out_boundary_online));
                }
            } else if (downloadItems.size() > maxDownloadItems) {// 超过上限，需提示
                limitMode = backupDownloadType;
                showConfirmDialog(context.getResources().getString(
                        R.string.local_bookshelf_bak_out_boundary_download));
            } else {
                // 数目都没有超过预定范围则继续备份
                sendBackupPage();
            }
        } else {
            // With no connection the lists are left untouched, and onBackupFailed then clears
            // them.
            Toast.makeText(context,
                    context.getResources()
                            .getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
            onBackupFailed();
        }

    }

    /**
     * Picks the list from emptiness alone: any online item selects online paging, and downloads
     * are paged only when onlineItems is empty. It slices the page at pageIndex and hands it to an
     * upload method with its final flag.
     */
    final void sendBackupPage() {
        progressDialog.showStatus(6);
        // A new batch id is taken for every page, not just once per backup.
        batchId = System.currentTimeMillis();

        // With nothing to back up it shows a toast and dismisses the dialog, without sending a
        // request or resetting state.
        if (onlineItems.size() == 0) {
            if (downloadItems.size() == 0) {
                Toast.makeText(context,
                        context.getResources().getString(
                                R.string.local_bookshelf_bak_none),
                        Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            } else {
                pageMode = backupDownloadType;
            }
        } else {
            pageMode = backupOnlineType;
        }
        switch (pageMode) {
            case backupOnlineType: {
                List pageList = null;
                try {
                    // A pageIndex past the end of the list makes subList throw. The failure is
                    // then reported with CODE_PREFIX followed by BACKUP_ERROR_OFFSET + 3; the
                    // download branch uses + 4.
                    pageList = pageSlice(onlineItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackupFailed();

                    // 云备份异常数据上报
                    String errorCode = new StringBuilder(
                            String.valueOf(AppConstants.CODE_PREFIX))
                            .append(AppConstants.BACKUP_ERROR_OFFSET + 3).toString();
                    TrackLogger
                            .getInstance()
                            .logError(new ErrorInfo("Service", errorCode),
                                    null,
                                    e);
                    break;
                }
                // An online page is marked final only when no downloads follow and it is the last
                // online page. For example, 50 online items and no downloads give pageCount 2, and
                // the page sliced at index 1 is sent as final.
                if (hasDownloadItems() || !isLastBackupPage()) {
                    uploadPage(pageList, false);
                } else {
                    uploadPage(pageList, true);
                }
                break;
            }

            case backupDownloadType: {
                List pageList = null;
                try {
                    pageList = pageSlice(downloadItems);
                } catch (Exception e) {
                    e.printStackTrace();
                    onBackupFailed();

                    // 云备份异常数据上报
                    String errorCode = new StringBuilder(
                            String.valueOf(AppConstants.CODE_PREFIX))
                            .append(AppConstants.BACKUP_ERROR_OFFSET + 4).toString();
                    TrackLogger
                            .getInstance()
                            .logError(new ErrorInfo("Service", errorCode),
                                    null,
                                    e);
                    break;
                }

                // Download pages follow online ones, so the last download page always ends the
                // backup.
                if (isLastBackupPage()) {
                    uploadDownloadPage(pageList, true);
                } else {
                    uploadDownloadPage(pageList, false);
                }
                break;
            }
        }
    }

    final boolean hasDownloadItems() {
        return downloadItems.size() != 0;
    }

    /**
     * Checked before the upload method increments pageIndex, so it tests the page about to be
     * sent.
     */
    final boolean isLastBackupPage() {
        return pageIndex + 1 == pageCount;
    }

    /**
     * pageCount is computed once after a reset, as the ceiling of size / 40. For example, 85 items
     * give 2 + 1 = 3 pages covering 0–40, 40–80 and 80–85. The returned subList is a view backed
     * by data.
     */
    List pageSlice(List data) {
        if (pageCount == -1) {
            int downloadCount = data.size();
            pageCount = downloadCount / pageSize
                    + (downloadCount % pageSize > 0 ? 1 : 0);
        }
        List subList = data;
        int start = pageIndex * pageSize;
        int end = (pageIndex + 1) * pageSize;
        if (end > subList.size()) {
            end = subList.size();
        }
        return subList.subList(start, end);
    }

    /**
     * Advances the page index and copies the slice into a new ArrayList, so the request holds its
     * own list rather than a view of onlineItems.
     */
    void uploadPage(List list, boolean isEnd) {
        pageIndex++;
        pageMode = backupOnlineType;
        sendBackupRequest(new ArrayList(list), uploadTime, true, isEnd);
    }

    /**
     * The download counterpart of uploadPage: it advances pageIndex, fixes pageMode to downloads
     * and sends a copied slice.
     */
    void uploadDownloadPage(List list, boolean isLast) {
        pageIndex++;
        pageMode = backupDownloadType;
        sendBackupRequest(new ArrayList(list), uploadTime, false, isLast);
    }

    /**
     * 发送云备份数据请求
     * @param dataToBackup 备份的数据列表
     * @param time 备份的时间戳
     * @param isOnlineBak true-云备份在线阅读类型；false-云备份下载阅读类型
     * @param isLast 是否为最后一包
     */
    private void sendBackupRequest(List dataToBackup, String time,
            boolean isOnlineBak, boolean isLast) {
        // The map carries the list type ("0" online, "1" download), the shared uploadTime, an
        // isfinish Boolean and the item list.
        HashMap cloudMap = new HashMap();
        if (isOnlineBak) {
            cloudMap.put(keyOnlineOrDownload, "0");
        } else {
            cloudMap.put(keyOnlineOrDownload, "1");
        }
        cloudMap.put(keyUploadTime, time);
        if (isLast) {
            cloudMap.put(keyIsFinish, true);
        } else {
            cloudMap.put(keyIsFinish, false);
        }
        cloudMap.put("bak_cloud_list", dataToBackup);

        // A fresh presenter is made for each page after the old one is released, and its send
        // receives the map and the batch id in a Bundle.
        if (backupPresenter != null) {
            backupPresenter.release();
            backupPresenter = null;
        }
        backupPresenter = new BakCloudBookShelfPresenter(uiHandler);
        // 设置数据，发送请求
        Bundle bundle = new Bundle();
        bundle.putSerializable("bakCloudBookShelfData", cloudMap);
        bundle.putLong(keyBatchId, batchId);
        backupPresenter.send(bundle);
    }

    /**
     * Takes snapshots of three local lists that the result handlers compare cloud records against:
     * bookshelf downloads, online bookmarks converted to BookshelfRecord, and downloaded chapters.
     * It then requests the online list first.
     */
    public final void startSync() {
        Logger.error("shelfsync", "[LocalBookShelfCloud] syncCloud()");
        // 启动本地同步任务
        if (NetState.getInstance().isConnected()) {
            // 初始化同步相关数据
            resetSyncState();
            progressDialog.showStatus(7);
            syncState = 103;
            // 1.获取本地下载列表
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local DownloadList start");
            downloadList = dataManager.listBookshelf();
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local DownloadList end");
            // 2.获取客户端在线阅读列表
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local OnlineList start");
            final List onlineArray = new ArrayList();
            final List bookmarkList = ShelfBookmarkManager.getInstance()
                    .getAllBookmarks();
            final int bookmarkCount = bookmarkList.size();
            for (int i = 0; i < bookmarkCount; i++) {
                // Each local bookmark becomes a record with onlineOrDownload 0: its name becomes
                // bookId, offset becomes chapterId and create time becomes timeStamp.
                final BookshelfRecord record = new BookshelfRecord();
                record.bookId = String.valueOf(((ShelfBookmark) bookmarkList
                        .get(i)).getName());
                record.chapterId = ((ShelfBookmark) bookmarkList.get(i))
                        .getOffset();
                record.timeStamp = String.valueOf(((ShelfBookmark) bookmarkList
                        .get(i)).getCreateTime());
                record.onlineOrDownload = 0;
                onlineArray.add(record);
            }
            onlineList = onlineArray;
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local OnlineList end");
            // 3.获取客户端章节下载列表
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local FascileList start");
            // The handlers later append new chapters and downloads to these lists, so records
            // repeated within one run match what was just added.
            fascicleList = dataManager.listAllChapters();
            Logger.error("shelfsync",
                    "[LocalBookShelfCloud] syncCloud() get local FascileList end");
            batchId = System.currentTimeMillis();
            syncType = SyncMode.ONLINE;
            requestSyncPage(SyncMode.ONLINE);
        } else {
            Toast.makeText(context,
                    context.getResources()
                            .getString(R.string.network_error_hint),
                    Toast.LENGTH_SHORT).show();
            onSyncFailed();
        }
    }

    /**
     * Requests the next download page from the current syncOffset; handleDownloadSyncResult calls
     * it while hasMoreSyncPages is true.
     */
    final void startDownloadSync() {
        Logger.error("syncloud", "onPostExecute");
        // 同步下载列表
        syncType = SyncMode.DOWNLOAD;
        requestSyncPage(SyncMode.DOWNLOAD);
    }

    /**
     * Online requests send -1 for both start and count. Download requests are 1-based: with
     * syncOffset 200, records 201 to 300 are asked for.
     */
    private void requestSyncPage(SyncMode type) {
        // 设置数据，发送请求
        final Bundle bundle = new Bundle();
        if (type == SyncMode.ONLINE) {
            // 请求在线阅读信息
            bundle.putInt("start", -1);
            bundle.putInt("count", -1);
            bundle.putString(keyOnlineOrDownload, "0");
        } else {
            // 请求下载阅读信息
            bundle.putInt("start", (syncOffset + 1));
            bundle.putInt("count", syncPageSize);
            bundle.putString(keyOnlineOrDownload, "1");
        }
        bundle.putLong(keyBatchId, batchId);

        if (syncPresenter != null) {
            syncPresenter.release();
            syncPresenter = null;
        }
        syncPresenter = new SyncCloudBookShelfPresenter(uiHandler);
        syncPresenter.send(bundle);
    }

    /** 云备份成功 */
    void onBackupSucceeded() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_bak_success), Toast.LENGTH_SHORT)
                .show();
        resetBackupState();
    }

    /**
     * Unlike onBackupSucceeded, it resets state before showing the toast; both leave the instance
     * ready for another startBackup.
     */
    final void onBackupFailed() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        resetBackupState();
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_bak_fail), Toast.LENGTH_SHORT)
                .show();
    }

    /** 同步完成 */
    void onSyncCompleted() {
        Logger.error("syncloud", "completeSync");
        if (this.callback != null) {
            this.callback.onSyncCompleted();
        }
        this.batchId = 0;
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_sync_success), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Clears only batchId and the dialog; the sync lists and presenter stay as they are.
     */
    final void onSyncFailed() {
        this.batchId = 0;
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_sync_fail), Toast.LENGTH_SHORT)
                .show();
    }

    /** 重置云备份状态 */
    final void resetBackupState() {
        syncState = 0;
        batchId = 0;
        pageCount = -1;
        pageIndex = 0;
        onlineItems.clear();
        downloadItems.clear();
        if (backupPresenter != null) {
            backupPresenter.release();
            backupPresenter = null;
        }
    }

    /**
     * The three sync lists are null before the first sync, hence the checks before clearing.
     */
    final void resetSyncState() {
        syncState = 0;
        if (null != fascicleList) {
            fascicleList.clear();
        }
        if (null != onlineList) {
            onlineList.clear();
        }
        if (null != downloadList) {
            downloadList.clear();
        }
        syncOffset = 0;
        if (syncPresenter != null) {
            syncPresenter.release();
            syncPresenter = null;
        }
    }

    /** 处理云端在线阅读列表，保存比本地更新的书签 */
    void handleOnlineSyncResult(XmlDocument document) {
        HashMap resultMap = parseSyncResponse(document);
        // A null map means the response root was missing; totalRecordCount returns to -1 and
        // nothing is written.
        if (resultMap == null) {
            totalRecordCount = -1;
            return;
        }
        try {
            // If the total will not parse, totalRecordCount keeps its earlier value.
            totalRecordCount = Integer.parseInt(resultMap.get(keyTotalRecordCount).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList records = (ArrayList) resultMap.get(keySyncCloudList);
        // A zero total, or a reply with no record list, writes nothing.
        if (totalRecordCount != 0 && records != null && records.size() != 0) {
            ArrayList outdatedIds = new ArrayList();
            ArrayList bookmarks = new ArrayList();
            int size = records.size();
            for (int i = 0; i < size; i++) {
                BookshelfRecord record = (BookshelfRecord) records.get(i);
                saveContentRecord(record.folderId, record.folderName, record.folderLastTime);
                BookshelfRecord local = findOnlineRecord(record, onlineList);
                if (local == null) {
                    if (findChapterRecord(record, fascicleList) == null) {
                        local = findDownloadRecord(record, downloadList, false);
                    } else {
                        local = findDownloadRecord(record, downloadList, true);
                    }
                }
                if (local != null) {
                    // Only a strictly later cloud timestamp replaces the local entry; equal
                    // timestamps keep the local one.
                    if (!isTimestampNewer(record.timeStamp, local.timeStamp)) {
                        continue;
                    }
                    // The matched id is queued so the older local bookmark is deleted before the
                    // new one is saved.
                    outdatedIds.add(record.bookId);
                }
                ShelfBookmark bookmark = new ShelfBookmark();
                // The bookmark's book id field holds the user id, and the content id is stored as
                // its name.
                bookmark.setBookId(LoginModel.getUserId());
                bookmark.setName(record.bookId);
                bookmark.setAuthor(record.contentName);
                bookmark.setBookType(record.contentType);
                bookmark.setCoverUrl(record.bigLogo);
                bookmark.setNote(record.smallLogo);
                bookmark.setRemark(record.bookmarkId);
                bookmark.setChapterId(record.chapterId);
                bookmark.setChapterName(record.chapterName);
                bookmark.setSortOrder(Long.valueOf(record.position));
                if (!StringUtils.isEmpty(record.timeStamp)) {
                    try {
                        bookmark.setCreateTime(Long.valueOf(record.timeStamp));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                bookmark.setCoverPath(record.readSchedule);
                bookmark.setProgressText(record.folderId);
                bookmark.setFlag1(record.authorName);
                bookmark.setFlag2(record.isUpdate);
                if (bookmark.getName() != null) {
                    // Content also present in the book cache gets extra "0" and is updated
                    // immediately as well as saved below. Other content takes bookLevel, which
                    // defaults to "0". Because startBackup skips bookmarks whose extra parses to
                    // 1, this value decides whether the bookmark is backed up later.
                    if (BookCacheManager.getInstance().getBook(bookmark.getName()) != null) {
                        bookmark.setExtra("0");
                        ShelfBookmarkManager.getInstance().updateBookmark(bookmark);
                    } else {
                        bookmark.setExtra(record.bookLevel);
                    }
                }
                bookmarks.add(bookmark);
            }
            // Deletion happens before the save, so a replaced bookmark does not exist twice.
            ShelfBookmarkManager.getInstance().deleteBookmarks(outdatedIds);
            ShelfBookmarkManager.getInstance().saveBookmarks(bookmarks);
            totalRecordCount = -1;
            return;
        }
        totalRecordCount = -1;
    }

    /**
     * Empty or unparsable stamps count as 0 and the comparison is strict. For example, ("12", "")
     * is true, ("", "5") is false and ("5", "5") is false.
     */
    private static boolean isTimestampNewer(String timestamp1, String timestamp2) {
        long time1 = 0;
        long time2 = 0;
        if (!StringUtils.isEmpty(timestamp1)) {
            try {
                time1 = Long.valueOf(timestamp1);
            } catch (final NumberFormatException e) {
                time1 = 0;
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(timestamp2)) {
            try {
                time2 = Long.valueOf(timestamp2);
            } catch (final NumberFormatException e) {
                time2 = 0;
                e.printStackTrace();
            }
        }
        if (time1 > time2) {
            return true;
        } else {
            return false;
        }
    }

    /** 处理云端下载列表的一页数据，并在还有剩余时请求下一页 */
    void handleDownloadSyncResult(XmlDocument document) {
        HashMap resultMap = parseSyncResponse(document);
        if (resultMap == null) {
            // A missing root sets the total to 0. With syncOffset at 0 or more, hasMoreSyncPages
            // is then false, so paging stops.
            totalRecordCount = 0;
            return;
        }
        try {
            totalRecordCount = Integer.parseInt(resultMap.get(keyTotalRecordCount).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The offset moves on only while it is below the total. For a total of 250, replies move
        // it 0→100→200→300, and at 300 no further page is requested.
        if (syncOffset < totalRecordCount) {
            syncOffset += 100;
        }
        // The next page is requested before this page's records are processed, so its reply can
        // arrive while the lists below are still being updated.
        if (hasMoreSyncPages()) {
            startDownloadSync();
        }
        ArrayList records = (ArrayList) resultMap.get(keySyncCloudList);
        if (totalRecordCount != 0 && records != null && records.size() != 0) {
            ArrayList downloads = new ArrayList();
            int size = records.size();
            for (int i = 0; i < size; i++) {
                BookshelfRecord record = (BookshelfRecord) records.get(i);
                // isUpdate is cleared for every download record before any copies are made.
                record.isUpdate = null;
                // For content types 2, 5 and 6, an existing local book tag overrides the cloud
                // folder id, and the cloud folder is saved only when no tag exists.
                if (!"2".equals(record.contentType) && !"5".equals(record.contentType)
                        && !"6".equals(record.contentType)) {
                    saveContentRecord(record.folderId, record.folderName, record.folderLastTime);
                } else {
                    String localFolderId = dataManager.getBookTag(record.bookId);
                    if (localFolderId != null && !"".equals(localFolderId)) {
                        record.folderId = localFolderId;
                    } else {
                        saveContentRecord(record.folderId, record.folderName, record.folderLastTime);
                    }
                }
                if (record.isFascicle == 1) {
                    // fascicleId holds comma-joined chapter names, matching the chunks built in
                    // startBackup.
                    String[] fascicleIds = record.fascicleId.split(",");
                    ArrayList chapters = new ArrayList();
                    int length = fascicleIds.length;
                    boolean hasNewChapter = false;
                    for (int j = 0; j < length; j++) {
                        // Each chapter record copies every field of its parent, then takes one
                        // name from the split list as its own fascicleId.
                        BookshelfRecord chapter = new BookshelfRecord();
                        chapter.authorName = record.authorName;
                        chapter.bigLogo = record.bigLogo;
                        chapter.bookmarkId = record.bookmarkId;
                        chapter.bookmarkType = record.bookmarkType;
                        chapter.chapterId = record.chapterId;
                        chapter.chapterName = record.chapterName;
                        chapter.chargeMode = record.chargeMode;
                        chapter.bookId = record.bookId;
                        chapter.contentName = record.contentName;
                        chapter.contentType = record.contentType;
                        chapter.description = record.description;
                        chapter.fascicleId = record.fascicleId;
                        chapter.folderId = record.folderId;
                        chapter.folderName = record.folderName;
                        chapter.folderLastTime = record.folderLastTime;
                        chapter.isFascicle = record.isFascicle;
                        chapter.isSerial = record.isSerial;
                        chapter.isUpdate = record.isUpdate;
                        chapter.latestChapterId = record.latestChapterId;
                        chapter.latestChapterName = record.latestChapterName;
                        chapter.onlineOrDownload = record.onlineOrDownload;
                        chapter.position = record.position;
                        chapter.readSchedule = record.readSchedule;
                        chapter.smallLogo = record.smallLogo;
                        chapter.speaker = record.speaker;
                        chapter.speakerId = record.speakerId;
                        chapter.timeStamp = record.timeStamp;
                        chapter.bookLevel = record.bookLevel;
                        chapter.fascicleId = fascicleIds[j];
                        // Only chapters not yet in fascicleList are saved, as paused downloads,
                        // and each is appended there so later duplicates in this run are skipped.
                        if (findChapterRecord(chapter, fascicleList) == null) {
                            DownloadUtils.getInstance();
                            Fascicle fascicle = new Fascicle();
                            fascicle.setBookId(chapter.bookId);
                            fascicle.setChapterId(chapter.fascicleId);
                            // The remark stores the ordinal of DOWNLOAD_PAUSE as a string.
                            fascicle.setRemark(String.valueOf(DownloadState.DOWNLOAD_PAUSE.ordinal()));
                            chapters.add(fascicle);
                            fascicleList.add(chapter);
                            hasNewChapter = true;
                        }
                    }
                    dataManager.saveChapters(chapters);
                    // Fascicle mode matches the first local download with the same id whenever the
                    // cloud record is a download.
                    BookshelfRecord local = findDownloadRecord(record, downloadList, true);
                    DownloadUtils.getInstance();
                    Download download = DownloadUtils.toDownloadTask(record);
                    // A book not yet present locally is queued with a downloaded size of 0 and
                    // appended to downloadList, so repeats in this run match it.
                    if (local == null) {
                        try {
                            download.setDownloadedSize(Long.valueOf("0"));
                            downloads.add(download);
                            downloadList.add(record);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The local row id is carried over. A book that gained new chapters is
                        // always queued; otherwise it is queued only when its cloud timestamp is
                        // newer, with readState as book name and hasUpdate turned into extra3 "1"
                        // or "0".
                        download.setId(Long.valueOf(local.id));
                        if (hasNewChapter) {
                            downloads.add(download);
                        } else if (isTimestampNewer(record.timeStamp, local.timeStamp)) {
                            download.setBookName(String.valueOf(local.readState));
                            if (local.hasUpdate) {
                                download.setExtra3("1");
                            } else {
                                download.setExtra3("0");
                            }
                            downloads.add(download);
                        }
                    }
                } else {
                    BookshelfRecord local = findDownloadRecord(record, downloadList, false);
                    DownloadUtils.getInstance();
                    Download download = DownloadUtils.toDownloadTask(record);
                    // For types 5 and 2 with no match, the local book is also searched by cover
                    // URL and fascicle name. Its isTop and updateTime then serve as hasUpdate and
                    // timeStamp.
                    if (("5".equals(record.contentType) || "2".equals(record.contentType)) && local == null) {
                        ShelfBook book = dataManager.getBookByKeys(download.getCoverUrl(), download.getFascicleName());
                        if (book != null) {
                            local = new BookshelfRecord();
                            local.hasUpdate = book.isTop;
                            local.timeStamp = String.valueOf(book.updateTime);
                        }
                    }
                    if (local == null) {
                        try {
                            download.setDownloadedSize(Long.valueOf("0"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The file path is kept only when the fascicle id field is "2", "5" or
                        // "6"; every other new download has it set to null.
                        if (!"2".equals(download.getFascicleId()) && !"5".equals(download.getFascicleId())
                                && !"6".equals(download.getFascicleId())) {
                            download.setFilePath(null);
                        }
                        downloads.add(download);
                        downloadList.add(record);
                        // New whole-book downloads skip the bookmark-state update below.
                        continue;
                    }
                    Logger.debug("shelfdebug", "local_down is not null");
                    // An existing whole-book download is requeued only when the cloud timestamp is
                    // strictly later, with extra3 taken from hasUpdate.
                    if (isTimestampNewer(record.timeStamp, local.timeStamp)) {
                        if (local.hasUpdate) {
                            download.setExtra3("1");
                        } else {
                            download.setExtra3("0");
                        }
                        downloads.add(download);
                    }
                }
                // Reached by fascicle records and by existing whole-book ones; a cached
                // BookmarkEntity for the content gets state "0".
                if (record.bookId != null) {
                    BookmarkEntity entity = BookmarkCache.getInstance().findByKey(record.bookId);
                    if (entity != null) {
                        entity.setState("0");
                        BookmarkCache.getInstance().updateBookmark(entity);
                    }
                }
            }
            dataManager.saveBookshelf(downloads);
        }
    }

    /** 按内容ID在在线阅读列表中查找记录 */
    private static BookshelfRecord findOnlineRecord(BookshelfRecord record, List list) {
        try {
            int contentId = Integer.valueOf(record.bookId);
            for (int i = 0; i < list.size(); i++) {
                BookshelfRecord item = (BookshelfRecord) list.get(i);
                if (contentId == Integer.valueOf(item.bookId).intValue()) {
                    return item;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 在本地下载列表中查找与云端记录对应的记录 */
    private static BookshelfRecord findDownloadRecord(BookshelfRecord record, List list, boolean isFascicle) {
        try {
            int contentId = Integer.valueOf(record.bookId);
            // When the cloud record is not a download, this branch returns null in every case,
            // whether or not the chapter id matches.
            if (isFascicle) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BookshelfRecord item = (BookshelfRecord) list.get(i);
                    if (contentId == Integer.valueOf(item.bookId).intValue()) {
                        if (record.onlineOrDownload == 1) {
                            return item;
                        }
                        if (record.chapterId != null && record.chapterId.equals(item.chapterId)) {
                            return null;
                        }
                    }
                }
                return null;
            }
            if (record.onlineOrDownload == 1) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BookshelfRecord item = (BookshelfRecord) list.get(i);
                    // A same-id item matches when the content type is non-null and not 2, 5 or 6,
                    // or when the chapter ids are equal; two null chapter ids count as equal.
                    if (contentId == Integer.valueOf(item.bookId).intValue()
                            && (record.contentType != null && !record.contentType.equals("2")
                                    && !record.contentType.equals("5") && !record.contentType.equals("6")
                                    || (record.chapterId == null ? item.chapterId == null
                                            : record.chapterId.equals(item.chapterId)))) {
                        return item;
                    }
                }
                return null;
            }
            // For online records, the first item with the same id decides the result: it is
            // returned only if its readState equals the DOWNLOAD_FINISH ordinal, and otherwise the
            // search stops with null.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BookshelfRecord item = (BookshelfRecord) list.get(i);
                if (contentId == Integer.valueOf(item.bookId).intValue()) {
                    if (item.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
                        return item;
                    }
                    return null;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 在本地章节列表中查找同一内容、同一分册的记录 */
    private static BookshelfRecord findChapterRecord(BookshelfRecord record, List list) {
        String contentId = record.bookId;
        for (int i = 0; i < list.size(); i++) {
            BookshelfRecord item = (BookshelfRecord) list.get(i);
            if (contentId != null && item != null && contentId.equals(item.bookId)
                    && (record.onlineOrDownload == 0
                            || record.fascicleId != null && record.fascicleId.equals(item.fascicleId))) {
                return item;
            }
        }
        return null;
    }

    /**
     * An unknown total (-1) counts as more pages pending.
     */
    final boolean hasMoreSyncPages() {
        return syncOffset < totalRecordCount || totalRecordCount == -1;
    }

    /** 解析同步云书架的响应数据 */
    private HashMap parseSyncResponse(XmlDocument document) {
        HashMap resultMap = null;
        List records = new ArrayList();
        ArrayList contentNodes = document.getElementList("Response.SyncCloudBookShelfRsp.ContentInfoList.ContentInfo");
        ArrayList rootNodes = document.getElementList("Response.SyncCloudBookShelfRsp");
        if (rootNodes == null) {
            totalRecordCount = 0;
        } else {
            // The root's onlineOrDownload and totalRecordCount elements are read without a
            // presence check, unlike most optional fields below.
            String onlineOrDownload = ((XmlElement) ((XmlElement) rootNodes.get(0))
                    .getChildList(keyOnlineOrDownload).get(0)).getText();
            String totalCount = ((XmlElement) ((XmlElement) rootNodes.get(0))
                    .getChildList(keyTotalRecordCount).get(0)).getText();
            resultMap = new HashMap();
            resultMap.put(keyOnlineOrDownload, onlineOrDownload);
            resultMap.put(keyTotalRecordCount, totalCount);
            if (contentNodes != null) {
                // Nodes are walked from last to first, so the record list is in reverse document
                // order.
                for (int i = contentNodes.size() - 1; i >= 0; i--) {
                    XmlElement node = (XmlElement) contentNodes.get(i);
                    BookshelfRecord record = new BookshelfRecord();
                    try {
                        // The root's onlineOrDownload value is applied to every record; if it will
                        // not parse, the record keeps its default.
                        record.onlineOrDownload = Integer.valueOf(onlineOrDownload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These six fields are required and read without a presence check; authorName
                    // and everything after it are read only when present.
                    record.bookId = ((XmlElement) node.getChildList(keyContentId).get(0)).getText();
                    record.contentName = ((XmlElement) node.getChildList(keyContentName).get(0)).getText();
                    record.contentType = ((XmlElement) node.getChildList(keyContentType).get(0)).getText();
                    record.chargeMode = ((XmlElement) node.getChildList(keyChargeMode).get(0)).getText();
                    record.bigLogo = ((XmlElement) node.getChildList(keyBigLogo).get(0)).getText();
                    record.smallLogo = ((XmlElement) node.getChildList(keySmallLogo).get(0)).getText();
                    if (node.getChildList(keyAuthorName) != null && node.getChildList(keyAuthorName).size() > 0) {
                        record.authorName = ((XmlElement) node.getChildList(keyAuthorName).get(0)).getText();
                    }
                    if (node.getChildList(keyIsSerial) != null && node.getChildList(keyIsSerial).size() > 0) {
                        record.isSerial = Boolean.valueOf(((XmlElement) node.getChildList(keyIsSerial).get(0)).getText());
                    }
                    ArrayList latestChapterNodes = node.getChildList(keyLatestChapter);
                    if (latestChapterNodes != null && latestChapterNodes.size() > 0) {
                        record.latestChapterId = ((XmlElement) ((XmlElement) latestChapterNodes.get(0))
                                .getChildList(keyChapterId).get(0)).getText();
                        record.latestChapterName = ((XmlElement) ((XmlElement) latestChapterNodes.get(0))
                                .getChildList(keyChapterName).get(0)).getText();
                    }
                    if (node.getChildList(keySpeaker) != null && node.getChildList(keySpeaker).size() > 0) {
                        record.speaker = ((XmlElement) node.getChildList(keySpeaker).get(0)).getText();
                    }
                    if (node.getChildList(keySpeakerId) != null && node.getChildList(keySpeakerId).size() > 0) {
                        record.speakerId = ((XmlElement) node.getChildList(keySpeakerId).get(0)).getText();
                    }
                    if (node.getChildList(keyDescription) != null && node.getChildList(keyDescription).size() > 0) {
                        record.description = ((XmlElement) node.getChildList(keyDescription).get(0)).getText();
                    }
                    if (node.getChildList(keyIsUpdate) != null && node.getChildList(keyIsUpdate).size() > 0) {
                        record.isUpdate = ((XmlElement) node.getChildList(keyIsUpdate).get(0)).getText();
                    } else {
                        // A missing isUpdate becomes "-1" and a missing bookLevel becomes "0", so
                        // later code never sees null for either.
                        record.isUpdate = "-1";
                    }
                    if (node.getChildList(keyBookLevel) != null && node.getChildList(keyBookLevel).size() > 0) {
                        record.bookLevel = ((XmlElement) node.getChildList(keyBookLevel).get(0)).getText();
                    } else {
                        record.bookLevel = "0";
                    }
                    ArrayList bookmarkListNodes = node.getChildList(keyBookmarkList);
                    if (bookmarkListNodes != null && bookmarkListNodes.size() > 0) {
                        // Only the first Bookmark inside the first BookmarkList is read; any
                        // further bookmarks are ignored.
                        XmlElement bookmarkNode = (XmlElement) ((XmlElement) bookmarkListNodes.get(0))
                                .getChildList(keyBookmark).get(0);
                        if (bookmarkNode.getChildList(keyBookmarkId) != null && bookmarkNode.getChildList(keyBookmarkId).size() > 0) {
                            record.bookmarkId = ((XmlElement) bookmarkNode.getChildList(keyBookmarkId).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyChapterId) != null && bookmarkNode.getChildList(keyChapterId).size() > 0) {
                            record.chapterId = ((XmlElement) bookmarkNode.getChildList(keyChapterId).get(0)).getText();
                            // A chapter id equal to the content id is stored as null, so a
                            // whole-book bookmark matches local records whose chapterId is null.
                            record.chapterId = record.chapterId.equals(record.bookId) ? null : record.chapterId;
                        }
                        if (bookmarkNode.getChildList(keyChapterName) != null && bookmarkNode.getChildList(keyChapterName).size() > 0) {
                            record.chapterName = ((XmlElement) bookmarkNode.getChildList(keyChapterName).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyPosition) != null && bookmarkNode.getChildList(keyPosition).size() > 0) {
                            try {
                                record.position = Integer.valueOf(((XmlElement) bookmarkNode.getChildList(keyPosition).get(0)).getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bookmarkNode.getChildList(keyReadSchedule) != null && bookmarkNode.getChildList(keyReadSchedule).size() > 0) {
                            record.readSchedule = ((XmlElement) bookmarkNode.getChildList(keyReadSchedule).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyBookmarkType) != null && bookmarkNode.getChildList(keyBookmarkType).size() > 0) {
                            record.bookmarkType = ((XmlElement) bookmarkNode.getChildList(keyBookmarkType).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyIsFascicle) != null && bookmarkNode.getChildList(keyIsFascicle).size() > 0) {
                            try {
                                record.isFascicle = Integer.valueOf(((XmlElement) bookmarkNode.getChildList(keyIsFascicle).get(0)).getText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (bookmarkNode.getChildList(keyFascicleId) != null && bookmarkNode.getChildList(keyFascicleId).size() > 0) {
                            record.fascicleId = ((XmlElement) bookmarkNode.getChildList(keyFascicleId).get(0)).getText();
                        }
                        // timeStamp is read without the presence check its neighbours use.
                        record.timeStamp = ((XmlElement) bookmarkNode.getChildList(keyTimeStamp).get(0)).getText();
                        if (bookmarkNode.getChildList(keyFolderId) != null && bookmarkNode.getChildList(keyFolderId).size() > 0) {
                            record.folderId = ((XmlElement) bookmarkNode.getChildList(keyFolderId).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyFolderName) != null && bookmarkNode.getChildList(keyFolderName).size() > 0) {
                            record.folderName = ((XmlElement) bookmarkNode.getChildList(keyFolderName).get(0)).getText();
                        }
                        if (bookmarkNode.getChildList(keyFolderLastTime) != null && bookmarkNode.getChildList(keyFolderLastTime).size() > 0) {
                            record.folderLastTime = ((XmlElement) bookmarkNode.getChildList(keyFolderLastTime).get(0)).getText();
                        }
                    }
                    records.add(record);
                }
                resultMap.put(keySyncCloudList, records);
                return resultMap;
            }
        }
        return resultMap;
    }

    /**
     * 设置回调函数
     * @param callback
     */
    public final void setCallback(BookShelfRefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * Refreshes the shelf through the callback, cancels syncTask if set, clears batchId and shows
     * a toast. The sync presenter and snapshot lists are left in place.
     */
    public final void cancelSync() {
        if (this.callback != null) {
            this.callback.onShelfRefresh();
        }
        if (null != syncTask) {
            syncTask.cancel(true);
        }
        this.batchId = 0;
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_sync_cancel),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike cancelSync, this clears all backup state and releases the backup presenter.
     */
    public final void cancelBackup() {
        this.batchId = 0;
        Toast.makeText(
                context,
                context.getResources().getString(
                        R.string.local_bookshelf_bak_cancel),
                Toast.LENGTH_SHORT).show();
        resetBackupState();
    }

    /**
     * 显示对话框
     * @param msg 对话框信息
     */
    private void showConfirmDialog(String msg) {
        final View content = LayoutInflater.from(context).inflate(
                R.layout.bookstore_dialog, null);
        final TextView title = (TextView) content.findViewById(R.id.TitleText);
        title.setText(R.string.book_reader_exit_remind);
        title.setVisibility(View.GONE);

        final LinearLayout lineLayout = (LinearLayout) content
                .findViewById(R.id.line_layout);
        lineLayout.setVisibility(View.GONE);

        final TextView textView = (TextView) content
                .findViewById(R.id.DialogText);
        textView.setTextColor(ResourceHelper
                .getColor(R.color.content_text_color));
        final RelativeLayout checkLayout = (RelativeLayout) content
                .findViewById(R.id.DialogLinearLayout_checkbox);

        textView.setText(msg);
        checkLayout.setVisibility(View.GONE);

        final CustomAlertDialog alertDialog = new CustomAlertDialog(context, 2);
        alertDialog
                .setContentLayout(content)
                .setConfirmButton(
                        R.string.button_confirm,
                        new BakConfirmClickListener(this, alertDialog))
                .setCancelButton(R.string.button_cancel,
                        new BakCancelClickListener(this, alertDialog));
        alertDialog.show();
    }

    /** 按超限类型截取待备份的列表 */
    void applyBackupLimit() {
        switch (limitMode) {
            case backupOnlineType:
                onlineItems = onlineItems.subList(0, maxOnlineItems);
                break;
            case backupDownloadType:
                downloadItems = downloadItems.subList(0, maxDownloadItems);
                break;
            case backupAllType:
                downloadItems = downloadItems.subList(0, maxDownloadItems);
                onlineItems = onlineItems.subList(0, maxOnlineItems);
                break;
            default:
                break;
        }
    }

    public final int getSyncState() {
        return syncState;
    }

    /**
     * 保存目录到数据库
     * @param folderId
     * @param folderName
     * @param folderLastTime
     */
    private static void saveContentRecord(String folderId, String folderName,
            String folderLastTime) {
        if (StringUtils.isEmpty(folderId)
                || FolderCache.getInstance().existsByKey(
                        folderId)) {
            return;
        }

        final Folder folder = new Folder();
        folder.setName(folderId);
        BookshelfManager nameHelper = BookshelfManagerHolder.instance;
        folder.setPath(BookshelfManager.buildUniqueName(folderName));
        try {
            if (!StringUtils.isEmpty(folderLastTime)) {
                folder.setCreatedTime(Long.valueOf(folderLastTime));
            } else {
                folder.setCreatedTime(Long
                        .valueOf(System.currentTimeMillis()));
            }
        } catch (final NumberFormatException e) {
            folder.setCreatedTime(Long.valueOf(System.currentTimeMillis()));
        }
        FolderCache.getInstance().saveFolder(folder);
    }

    /**
     * 资源释放
     */
    public final void release() {
        if (backupPresenter != null) {
            backupPresenter.release();
            backupPresenter = null;
        }
        if (syncPresenter != null) {
            syncPresenter.release();
            syncPresenter = null;
        }
        progressDialog = null;
        if (null != downloadItems) {
            downloadItems.clear();
            downloadItems = null;
        }
        if (null != onlineItems) {
            onlineItems.clear();
            onlineItems = null;
        }
        dataManager = null;
    }

}
