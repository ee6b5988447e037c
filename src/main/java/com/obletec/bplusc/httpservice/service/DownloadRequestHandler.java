/*
 * Turns each download request message into database and cache updates, then passes the request to
 * the shared HttpDownloadQueue, giving it the service's mainHandler and the service itself for
 * callbacks. A request whose stored copy has finished and whose local file still exists is
 * answered at once with a DOWNLOAD_START broadcast and is not queued. Start and fascicle-start
 * requests insert or merge the record through the service's downloadDao before queueing, pause and
 * update requests only adjust the record, and every other action goes to the queue unchanged.
 * Actions are routed through a lazily built table that maps each DownloadAction ordinal to a case
 * number.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.cache.FascicleCache;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Fascicle;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.download.HttpDownloadQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 请求消息处理器
 */
final class DownloadRequestHandler implements Handler.Callback {
    /**
     * Null until the first requestTypeOrdinals call, and after that shared by every instance of
     * this handler.
     */
    private static int[] requestTypeTable;
    /**
     * The owning service, which supplies downloadDao, mainHandler, sendDownloadBroadcast and the
     * static change notification.
     */
    final DownloadContentService service;

    DownloadRequestHandler(DownloadContentService service) {
        this.service = service;
    }

    /**
     * Returns an array indexed by DownloadAction.ordinal() whose values are the case labels used
     * in handleMessage. For example, DOWNLOAD_START holds 2, so a start request lands in case 2.
     * An action left out keeps the default 0 and falls to the default branch. Each entry has its
     * own try so that a constant missing from the enum at runtime (NoSuchFieldError) leaves only
     * that slot at 0 and the rest of the table is still built.
     */
    private static int[] requestTypeOrdinals()
    {
        int[] table = requestTypeTable;
        if(table != null)
            return table;
        // The array is sized to the enum's live constant count, so every ordinal is a valid index.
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
        // The table is cached only after every slot is filled, and later calls return it without
        // rebuilding.
        requestTypeTable = table;
        return table;
    }

    /**
     * Every return in this method is false, so the Handler's own handleMessage still runs after
     * this callback.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        if(msg != null && msg.getData() != null)
        {
            // Only a downloadContent stored under "download_req" is handled. A missing value or a
            // value of any other type is ignored.
            Serializable serializable = msg.getData().getSerializable("download_req");
            if(serializable != null && (serializable instanceof downloadContent))
            {
                downloadContent _content = (downloadContent)serializable;
                ShelfBook _data = _content.getmDownloadData();
                DownloadAction _type = _content.getRequestMsgType();
                // The stored copy stays null for update, all-pause and fascicle-start requests,
                // because the lookup below is skipped for those three.
                ShelfBook _data1 = null;
                // For every other action the stored record is looked up by fields of _data, so the
                // request must carry a non-null ShelfBook.
                if(_type != DownloadAction.DOWNLOAD_UPDATE && _type != DownloadAction.DOWNLOAD_ALL_PAUSE && _type != DownloadAction.DOWNLOAD_START_FASCICLE)
                {
                    // Records with contentKey "1" are matched on contentId alone (chapter null).
                    // Any other key is matched on contentId and chapterId.
                    if(_data.contentKey != null && _data.contentKey.equals("1"))
                        _data1 = service.downloadDao.getBookByKeys(_data.contentId, null);
                    else
                        _data1 = service.downloadDao.getBookByKeys(_data.contentId, _data.chapterId);
                    if(_data1 != null)
                    {
                        // imageUrl2 holds the local file path. The delete branch of
                        // ServiceCallbackHandler removes the same path.
                        String _fileName = _data1.imageUrl2;
                        if(_fileName != null)
                        {
                            java.io.File _file = new File(_fileName);
                            // This check applies to any action that reaches it, not only start
                            // requests. It needs both conditions: the file still on disk and the
                            // stored readState equal to DOWNLOAD_FINISH.
                            if(_file.exists() && _data1.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
                            {
                                Bundle _bundle = new Bundle();
                                _data1.inDownloadList = true;
                                _bundle.putSerializable("downloadData", _data1);
                                // The stored record, flagged as listed, is broadcast as already
                                // started. Returning here keeps the finished book from being
                                // queued again.
                                service.sendDownloadBroadcast(_bundle, DownloadAction.DOWNLOAD_START);
                                return false;
                            }
                        }
                    }
                }
                // The action is translated through the table. Any unmapped action gives 0 and
                // reaches default, which still queues the request below.
                switch(requestTypeOrdinals()[_content.getRequestMsgType().ordinal()])
                {
                case 2:
                {
                    // DOWNLOAD_STARTING is set here only long enough to show in the log below,
                    // because the status is reset to 0 before queueing.
                    _data.downloadStatus = DownloadState.DOWNLOAD_STARTING.ordinal();
                    // startTime is stamped only on the first start. For contentKey "5", "2" or
                    // "6", the first start just sets firstStartSkipped. For example, key "5" with
                    // startTime 0 sets the flag and leaves the time at 0, and the next start then
                    // stamps the time.
                    if(_data.startTime == 0L)
                        if(_data.contentKey == null || 
                    				!(_data.contentKey.equalsIgnoreCase("5") || 
                    				  _data.contentKey.equalsIgnoreCase("2") || 
                    				  _data.contentKey.equalsIgnoreCase("6")) || 
                    				_data.firstStartSkipped)
                            _data.startTime = System.currentTimeMillis();
                        else
                            _data.firstStartSkipped = true;
                    Logger.error("jdoe_8", (new StringBuilder("download start ! download status is ")).append(_data.downloadStatus).append("contentName is ").append(_data.contentName).append(" chapterName is ").append(_data.chapterName).toString());
                    // With no stored record, the request's own ShelfBook becomes a new row.
                    if(_data1 == null)
                    {
                    	// This is computed before insertBook, because after the insert a book with
                    	// this contentId would always exist.
                    	boolean _isNew = service.downloadDao.getBook(_data.contentId) == null;
                        _data.inDownloadList = true;
                        Logger.debug("asmith", (new StringBuilder("download insert db   contentname is :")).append(_data.contentName).append("   chapter name is :").append(_data.chapterName).toString());
                        // The row id returned by insertBook is narrowed to int and becomes
                        // sortIndex, which later callbacks use to find this record.
                        _data.sortIndex = (int)service.downloadDao.insertBook(_data);
                        Bundle _bundle = new Bundle();
                        _bundle.putInt("db_type", 1);
                        _bundle.putSerializable("downloadData", _data);
                        Logger.error("jdoe_8", (new StringBuilder("insert DB ! download status is ")).append(_data.downloadStatus).append(" chapterName is ").append(_data.chapterName).toString());
                        // The start broadcast is sent only for flexible requests or for a
                        // contentId not stored before. Otherwise the row is inserted without one.
                        if(_content.getIsFlexible() || _isNew)
                        {
                        	Logger.error("asmith", "preset book start download");
                            service.sendDownloadBroadcast(_bundle, DownloadAction.DOWNLOAD_START);
                        }
                    } else
                    {
                        // The database is written only when the listed flag changes. The stored
                        // sortIndex is copied so the queued request refers to the existing row.
                        if(!_data1.inDownloadList)
                        {
                            _data1.inDownloadList = true;
                            service.downloadDao.updateBook(_data1);
                        }
                        _data.sortIndex = _data1.sortIndex;
                    }
                    // The queue receives the request with status 0.
                    _data.downloadStatus = 0;
                    ((downloadContent) (_content)).setmDownloadData(_data);
                    DownloadContentService.notifyDownloadChanged();
                    break;
                }

                case 11:
                {
                    // A request not yet in the list first drops any cached fascicles held for this
                    // contentId.
                    if(!_data.inDownloadList)
                        FascicleCache.getInstance().deleteByKey(_data.contentId);
                    // With a stored container book, incoming fascicles are merged into its chapters by
                    // fascicle id (kept in fileName, as the cache fills the fields) instead of
                    // inserting a new book.
                    ShelfBook _containerBook = service.downloadDao.getBookWithChapters(_data.contentId);
                    if(_containerBook != null)
                    {
                        List _fascicleList = _data.chapters;
                        List _cacheFascicleList = _containerBook.chapters;
                        // Each incoming fascicle is compared by fileName against the stored
                        // chapters, so the matching costs incoming times stored comparisons.
                        Iterator _iterator = _fascicleList.iterator();
                        do
                        {
                            if(!_iterator.hasNext())
                                break;
                            DownloadRecord _fascicle = (DownloadRecord)_iterator.next();
                            boolean _isContained = false;
                            String id = _fascicle.fileName;
                            Iterator _iterator1 = _cacheFascicleList.iterator();
                            do
                            {
                                if(!_iterator1.hasNext())
                                    break;
                                DownloadRecord _cFascicle = (DownloadRecord)_iterator1.next();
                                // Each stored fascicle must have a non-null fileName here, or
                                // equals throws NullPointerException.
                                if(_cFascicle.fileName.equals(id))
                                {
                                    _isContained = true;
                                    // Only a stored fascicle with no downloadUrl yet takes the
                                    // incoming address, path and errorMessage, and only that one
                                    // is written to FascicleCache. Fascicles that already have an
                                    // address are left as they are.
                                    if(_cFascicle.downloadUrl == null)
                                    {
                                        _cFascicle.downloadUrl = _fascicle.downloadUrl;
                                        _cFascicle.filePath = _fascicle.filePath;
                                        _cFascicle.errorMessage = _fascicle.errorMessage;
                                        // The record fields are copied one by one onto the cache
                                        // entity. For example, fileName becomes chapterId and
                                        // downloadedBytes becomes the id.
                                        Fascicle _fascicle1 = new Fascicle();
                                        _fascicle1.setBookId(_cFascicle.bookId);
                                        _fascicle1.setChapterId(_cFascicle.fileName);
                                        _fascicle1.setTitle(_cFascicle.filePath);
                                        _fascicle1.setSubtitle(_cFascicle.fileSize);
                                        _fascicle1.setContent(_cFascicle.downloadUrl);
                                        _fascicle1.setId(Long.valueOf(_cFascicle.downloadedBytes));
                                        // errorMessage carries the sort index as text. "12"
                                        // becomes 12L, and text that does not parse is printed and
                                        // leaves the sort index unset.
                                        if(!StringUtils.isEmpty(_cFascicle.errorMessage))
                                            try
                                            {
                                                String sortIndex = _cFascicle.errorMessage;
                                                _fascicle1.setSortIndex(Long.valueOf(sortIndex));
                                            }
                                            catch(Exception _e)
                                            {
                                                _e.printStackTrace();
                                            }
                                        _fascicle1.setFileSize(Long.valueOf(_cFascicle.retryCount));
                                        _fascicle1.setRemark(String.valueOf(_cFascicle.downloadState));
                                        _fascicle1.setExtra(_cFascicle.taskId);
                                        FascicleCache.getInstance().saveFascicle(_fascicle1);
                                    }
                                    // only the first matching cached fascicle is taken
                                    break;
                                }
                            } while(true);
                            // An unmatched fascicle gets the book's contentId, is inserted as a
                            // chapter and is appended to the stored list. A later incoming
                            // fascicle with the same fileName then matches it and is not inserted
                            // twice.
                            if(!_isContained)
                            {
                                _fascicle.bookId = _data.contentId;
                                service.downloadDao.insertChapter(_fascicle);
                                _cacheFascicleList.add(_fascicle);
                            }
                        } while(true);
                        // The merged container takes the request's total size and current chapter,
                        // and it replaces _data as the record that is queued.
                        _containerBook.chapters = _cacheFascicleList;
                        _containerBook.totalSize = _data.totalSize;
                        _containerBook.chapterId = _data.chapterId;
                        _containerBook.chapterName = _data.chapterName;
                        ((downloadContent) (_content)).setmDownloadData(_containerBook);
                    } else
                    {
                        // With no container stored, the whole book and its chapters are inserted
                        // in one call, with a start time set only if none exists.
                        if(_data.startTime == 0L)
                            _data.startTime = System.currentTimeMillis();
                        _data.downloadKey = DownloadContentService.buildKey(_data);
                        _data.inDownloadList = true;
                        // The returned row id is narrowed to int and used as sortIndex, the same
                        // as in the start branch.
                        _data.sortIndex = ((int)(long)service.downloadDao.insertBookWithChapters(_data));
                        ((downloadContent) (_content)).setmDownloadData(_data);
                        Bundle _bundle1 = new Bundle();
                        _bundle1.putInt("db_type", 1);
                        _bundle1.putSerializable("downloadData", _data);
                        Logger.error("jdoe_8", (new StringBuilder("insert DB ! download status is ")).append(_data.downloadStatus).append(" chapterName is ").append(_data.chapterName).toString());
                        service.sendDownloadBroadcast(_bundle1, DownloadAction.DOWNLOAD_START_FASCICLE);
                    }
                    // In the merge path the request already holds _containerBook, so this status
                    // lands only on _data and not on the queued record.
                    _data.downloadStatus = DownloadState.DOWNLOAD_STARTING.ordinal();
                    DownloadContentService.notifyDownloadChanged();
                }
                break;
                
                case 3:
                    // A pause only marks the record. The queue receives the request next and acts
                    // on it.
                    _data.downloadStatus = DownloadState.DOWNLOAD_PAUSE.ordinal();
                    break;

                case 8:
                    _data.downloadStatus = 0;
                    // Every update request gets the same negative id, derived from the hash of the
                    // fixed string "update".
                    _data.id = -"update".hashCode();
                    ((downloadContent) (_content)).setmDownloadData(_data);
                    break;

                default:
                	break;
                }
                // Every path through the switch queues the request. The only request that is not
                // queued is the finished-file case returned above.
                HttpDownloadQueue.getInstance().handleRequest(((NativeRequest) (_content)), service.mainHandler, service);
            } 
        }
        return false;
    }
}
