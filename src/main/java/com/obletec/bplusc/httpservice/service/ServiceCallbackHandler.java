/*
 * Handles the download callbacks that the service receives. The message code 999999 only
 * broadcasts a pause-all. Any other message must carry a downloadContent under "download", and its
 * record becomes the service's shared currentDownload. Depending on the action, the record is
 * written back through downloadDao, its file or cache entries are deleted, or follow-up chapter
 * requests are issued when the download finishes. Most paths then report the state through
 * handleDownloadState and either broadcast the record, together with any parked pending records,
 * or park it for later. The service may stop itself at the end.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.DownloadFascicleCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.util.ArrayList;

/**
 * Its case numbers come from the same action mapping as DownloadRequestHandler, so a given case
 * means the same action in both handlers.
 */
final class ServiceCallbackHandler implements Handler.Callback { 
	/**
	 * This is a separate cache from DownloadRequestHandler's, with identical contents, and it is
	 * filled on first use.
	 */
	private static int[] requestTypeTable;
    final DownloadContentService service;

    ServiceCallbackHandler(DownloadContentService service)
    {
        this.service = service;
    }

    /**
     * The table matches DownloadRequestHandler's value for value. Any action not listed maps to 0
     * and takes the default branch.
     */
    private static int[] requestTypeOrdinals()
    {
        int[] table = ServiceCallbackHandler.requestTypeTable;
        if(table != null)
            return table;
        table = new int[DownloadAction.values().length];
        try {
        	table[DownloadAction.DOWNLOAD_ALL_DELETE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_ALL_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_APK.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_APK_ALL_PAUSE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_APK_DELETE.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_APK_PAUSE.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_DELETE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_IMAGE_HTTP.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PART_CONTENT.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PART_LISTENBOOK.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PAUSE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PLUGIN.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PLUGIN_ALL_PAUSE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PLUGIN_DELETE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_PLUGIN_PAUSE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_START.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_START_FASCICLE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_START_NEWSPAPER.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.DOWNLOAD_UPDATE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }
        try {
        	table[DownloadAction.GENERALIZATION_HTTP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        ServiceCallbackHandler.requestTypeTable = table;
        return table;
    }

    /* Handle callback messages of download requests */
    @Override
    public final boolean handleMessage(Message msg)
    {
        // One bundle is shared by all branches. The branches add downloadData to it, and the tail
        // sends it.
        Bundle _bundle = new Bundle();
        switch(msg.what)
        {
        // The pause-all code needs no payload. Its value is put in the bundle under "pauseAll" and
        // broadcast immediately.
        case 999999: 
            _bundle.putInt("pauseAll", msg.what);
            service.sendDownloadBroadcast(_bundle, DownloadAction.DOWNLOAD_ALL_PAUSE);
            return false;

        default:
            if(msg.getData() == null)
                return false;
            // A value under "download" that is not a downloadContent throws ClassCastException
            // here, while a missing value just ends handling.
            downloadContent content = (downloadContent)msg.getData().getSerializable("download");
            if(content == null)
                return false;
            // currentDownload is replaced on every message, and each later step reads and mutates
            // the service field, not a local copy.
            service.currentDownload = content.getmDownloadData();
            if(service.currentDownload == null)
                return false;
            service.currentDownload.inDownloadList = true;
            DownloadAction _actionType = content.getRequestMsgType();
            // readState, the state the queue sets, must be a valid DownloadState ordinal, or this
            // lookup throws ArrayIndexOutOfBoundsException.
            DownloadState _downloadState = DownloadState.values()[service.currentDownload.readState];
            switch(requestTypeOrdinals()[_actionType.ordinal()])
            {
            // These actions add nothing to the bundle, but they still run through the shared
            // database and broadcast steps below.
            case 1:
            case 6:
            case 7:
            case 9:
            case 10:
            case 12:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            default:
                break;

            // Start and plugin-start callbacks only attach the record to the broadcast.
            case 2:
            case 13:
                service.currentDownload.inDownloadList = true;
                _bundle.putSerializable("downloadData", service.currentDownload);
                break;
                
            // Pause and plugin pause save the book with its chapters only when it has chapters,
            // reusing the stored row's sortIndex if a row is found. Listeners are notified either
            // way.
            case 3:
            case 14:
            	Logger.error("jdoe_11", (new StringBuilder("at ServiceCallback data total is ")).append(service.currentDownload.totalSize).toString());
                if(service.currentDownload.chapters != null && service.currentDownload.chapters.size() > 0)
                {
                    ShelfBook _containerBook = service.downloadDao.getBookByKeys(service.currentDownload.contentId, service.currentDownload.chapterId);
                    if(_containerBook != null)
                    {
                        service.currentDownload.sortIndex = _containerBook.sortIndex;
                        Logger.error("jdoe_3", "update download fascicle ID");
                    }
                    service.currentDownload.inDownloadList = true;
                    service.downloadDao.updateBookWithChapters(service.currentDownload);
                } 
                DownloadContentService.notifyDownloadChanged();
                _bundle.putSerializable("downloadData", service.currentDownload);
                break;

            case 4:
                // In this branch the action is DOWNLOAD_ALL_PAUSE, so this test always passes. A
                // record without an address (kept in key) ends handling here.
                if(_actionType != DownloadAction.DOWNLOAD_UPDATE)
                {
                    if(service.currentDownload.key == null)
                        return false;
                    if(service.currentDownload.chapters != null && service.currentDownload.chapters.size() > 0)
                    {
                        ShelfBook _containerBook = service.downloadDao.getBookByKeys(service.currentDownload.contentId, service.currentDownload.chapterId);
                        if(_containerBook != null)
                        {
                            service.currentDownload.sortIndex = _containerBook.sortIndex;
                            Logger.error("jdoe_3", "update download fascicle ID");
                        }
                        service.currentDownload.inDownloadList = true;
                        service.downloadDao.updateBookWithChapters(service.currentDownload);
                    }
                    DownloadContentService.notifyDownloadChanged();
                    _bundle.putSerializable("downloadData", service.currentDownload);
                }
                break;
                
            // Delete removes the cached download and fascicle entries by sortIndex and bookId,
            // deletes the local file, and reports the state. It returns before the shared tail, so
            // it sends no broadcast and writes nothing to the database.
            case 5:
            	DownloadFascicleCache.getInstance().removeDownloadAndFascicle(Long.valueOf(service.currentDownload.sortIndex), service.currentDownload.bookId);
                HttpUtils.deleteFile(service.currentDownload.imageUrl2);
                Logger.error("rk.m", (new StringBuilder("[DownloadContentService] _data.localPath = ")).append(service.currentDownload.imageUrl2).toString());
                Logger.error("jdoe_6", (new StringBuilder("downloadService delete local db and file, localPath is ")).append(service.currentDownload.imageUrl2).toString());
                Logger.error("jdoe_6", (new StringBuilder("downloadService delete local db and file, data id is ")).append(service.currentDownload.sortIndex).toString());
                service.handleDownloadState(service, _actionType, _downloadState);
                return true;
            // Plugin delete only removes the file. It skips state handling and the broadcast.
            case 16:
            	HttpUtils.deleteFile(service.currentDownload.imageUrl2);
                return true;
            case 11:
                _bundle.putSerializable("downloadData", service.currentDownload);
                break;
            case 8:
                _bundle.putSerializable("downloadData", service.currentDownload);
                break;
            }
            // Update callbacks skip every database write below.
            if(_actionType != DownloadAction.DOWNLOAD_UPDATE)
            {
                ShelfBook ContainerBook = null;
                // Plugin start and plugin pause are not written back here.
                if(_actionType != DownloadAction.DOWNLOAD_PLUGIN && _actionType != DownloadAction.DOWNLOAD_PLUGIN_PAUSE)
                {
                    // For a fascicle start, the stored row's sortIndex is reused so the update
                    // hits the same row. The write runs only when contentKey and contentId are
                    // both set.
                    if(_actionType == DownloadAction.DOWNLOAD_START_FASCICLE)
                    {
                        ContainerBook = service.downloadDao.getBookByKeys(service.currentDownload.contentId, service.currentDownload.chapterId);
                        if(ContainerBook != null)
                        {
                            service.currentDownload.sortIndex = ContainerBook.sortIndex;
                            Logger.error("jdoe_3", "update download fascicle ID");
                        }
                        service.currentDownload.inDownloadList = true;
                        if(service.currentDownload.contentKey != null && service.currentDownload.contentId != null)
                            service.downloadDao.updateBookWithChapters(service.currentDownload);
                    } else
                    {
                    	ContainerBook = service.downloadDao.getBookByKeys(service.currentDownload.contentId, service.currentDownload.chapterId);
                        // On finish, a bookmark in state "1" sets sortOrder on the looked-up copy,
                        // ContainerBook. The record written below is currentDownload.
                        if(_downloadState == DownloadState.DOWNLOAD_FINISH)
                        {
                            BookmarkEntity _bookmark = BookmarkCache.getInstance().findByKey(service.currentDownload.contentId);
                            if(_bookmark != null && ContainerBook != null && "1".equals(_bookmark.getState()))
                                ContainerBook.sortOrder = "1";
                        }
                        if(ContainerBook != null)
                            service.currentDownload.sortIndex = ContainerBook.sortIndex;
                        service.currentDownload.inDownloadList = true;
                        if(service.currentDownload.contentKey != null && service.currentDownload.contentId != null)
                            service.downloadDao.updateBook(service.currentDownload);
                    }
                }
                // Follow-up requests run only when the download has finished. Key "5" asks for
                // both another download and chapter info, while key "2" asks only for chapter
                // info.
                if(_downloadState == DownloadState.DOWNLOAD_FINISH)
                {
                    if("5".equalsIgnoreCase(service.currentDownload.contentKey))
                    {
                        Logger.info("DownloadContentService", "is listeningbook, request extra info");
                        String bookId = service.currentDownload.contentId;
                        String lastChapterId = service.currentDownload.chapterId;
                        service.requestDownload(service.currentDownload);
                        service.requestChapterInfo(service.currentDownload);
                    }
                    if("2".equalsIgnoreCase(service.currentDownload.contentKey))
                    {
                        Logger.info("DownloadContentService", "is comic, request chapterinfo");
                        service.requestChapterInfo(service.currentDownload);
                    }
                    Logger.error("jdoe_3", "download finish notify UI");
                    DownloadContentService.notifyDownloadChanged();
                }
            } else
            if(_downloadState == DownloadState.DOWNLOAD_FINISH)
            {
                // A finished update removes a fixed configuration file under the storage root.
                HttpUtils.deleteFile(StorageUtil.getRootPath() + "/com.taltato.prein/Books/_update.cfg");
            }
            // Every path that is not a delete reaches this call, and it sees the original action.
            service.handleDownloadState(service, _actionType, _downloadState);
            // Key "7" changes only the action that is broadcast. The state was already handled
            // under the original action above.
            if("7".equals(service.currentDownload.contentKey))
                _actionType = DownloadAction.DOWNLOAD_START_NEWSPAPER;
            Logger.error("jdoe_8", (new StringBuilder("download status is ")).append(service.currentDownload.readState).append(" download chapterName is ").append(service.currentDownload.chapterName).toString());
            // If the record may be broadcast, any parked records go out with it under
            // "downloadDataList". The list is cloned before clearing so the bundle keeps its
            // items. Otherwise the record is parked and its flag is set to true, so the next
            // callback for it broadcasts. For example, one parked record travels with the next
            // allowed broadcast, and pendingDownloads is left empty.
            if(service.currentDownload.canDownload)
            {
                if(service.pendingDownloads != null && service.pendingDownloads.size() != 0)
                {
                    ArrayList _list = (ArrayList)service.pendingDownloads.clone();
                    service.pendingDownloads.clear();
                    _bundle.putSerializable("downloadDataList", _list);
                }
                service.sendDownloadBroadcast(_bundle, _actionType);
            } else
            {
                service.pendingDownloads.add(service.currentDownload);
                service.currentDownload.canDownload = true;
            }
            // The shutdown runs only when the static release flag is set and the record is
            // purchased. Keys "5" and "2" only mark the service as stopping and stop it if idle.
            // Other keys clear isPurchased, stop the service and exit the app.
            if(DownloadContentService.shouldReleaseWakeLock && service.currentDownload.isPurchased)
            {
                Logger.debug("asmith", "noTaskInDownloadQueue, will stop app");
                if("5".equalsIgnoreCase(service.currentDownload.contentKey) || "2".equalsIgnoreCase(service.currentDownload.contentKey))
                {
                    service.isServiceStopping = true;
                    service.stopIfIdle();
                } else
                {
                    service.currentDownload.isPurchased = false;
                    service.stopSelf();
                    AppConfig.exitApp();
                }
            }
            // The shared tail always returns true, unlike the earlier returns when the payload is
            // missing or there is no address.
            return true;
        }
    }
}
