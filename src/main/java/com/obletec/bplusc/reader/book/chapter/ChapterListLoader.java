/*
 * Loads one book's chapter list in stages and holds the state that the package's handler and
 * thread classes read and change. getLastResponse starts a cache read. A cache miss sends a first
 * request whose replies go to GetChapterListHandler. A partial list starts a remaining-chapters
 * fetch whose replies go to RemainChapterListHandler and collect in remainList until
 * getChapterList merges them. release starts a full refetch answered by RefreshChapterListHandler,
 * and refresh tears the loader down. Every outcome reaches the callback through sendMessage and
 * ChapterListHandler, tagged with a FROM_* source.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChapterListLoader implements ChapterListState {
    private static final int CHAPTER_LIST_ERROR  = 2;

    private static final int CHAPTER_LIST_READY  = 1;

    private static final int FROM_CACHE          = 4;

    private static final int FROM_RMAIN          = 5;

    private static final int FROM_REFRESH        = 7;

    Context context;

    String contentId;

    ChapterListRsp chapterList;

    ChapterListRsp remainList;

    int chapterCount = 0;

    /**
     * Number of chapters held in chapterList. It also serves as the list's page number, and the
     * next fetch starts at loadedIndex + 1.
     */
    int loadedIndex = -2;

    boolean loaded = false;
    /**
     * Chapters gathered in remainList that getChapterList has not merged yet.
     */
    int remainLoaded = 0;

    boolean loading = false;

    boolean released = false;

    /**
     * True while a remaining-chapters fetch is under way; isFailed returns this flag.
     */
    boolean loadingRemain = false;
    boolean remainFinished = false;

    boolean refreshing = false;

    ChapterListRsp refreshList;
    int refreshCount = 0;
    int refreshIndex = -2;
    /**
     * True while the full refetch started by release is running. Remain replies are discarded
     * while it is set, and refresh replies are discarded once it is cleared.
     */
    boolean refreshMode = false;

    GetChapterListPresenter request;

    ChapterListCallback listener;
    
    /**
     * Each Handler binds to the constructing thread's Looper, so the loader must be created on a
     * thread that has one.
     */
    private Handler messageHandler = new ChapterListHandler(this);    
    Handler getHandler = new GetChapterListHandler(this);    
    private Handler remainHandler = new RemainChapterListHandler(this);
    private Handler refreshHandler = new RefreshChapterListHandler(this);    

    public ChapterListLoader(Context context, String contentId, ChapterListCallback callback) {
        this.contentId = contentId;
        this.listener = callback;
        loaded = false;
        loading = false;
        released = false;
        this.context = context;
    }


    @Override
    public final void setRefreshing(boolean refreshing) {
        // Remaining chapters that were gathered but not merged are dropped, so the fetch below
        // starts again right after loadedIndex.
        remainLoaded = 0;
        remainList = null;
        this.refreshing = refreshing;
        // Asking to refresh while a full refetch runs cancels that refetch and its request.
        if (this.refreshing && this.refreshMode) {
            this.refreshMode = false;
            this.refreshList = null;
            this.refreshCount = 0;
            this.refreshIndex = 0;
            if (request != null) {
                request.release();
                request = null;
            }
        }
        // Only a refreshing call checks connectivity; with refreshing false the fetch is sent even
        // when offline.
        if (this.refreshing && !NetState.getInstance().isConnected()) {
            sendMessage(CHAPTER_LIST_ERROR, FROM_RMAIN, null);
        } else {
            sendRemainChapterList(loadedIndex + 1, 20000);
        }
    }

    @Override
    public final boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public final ChapterListRsp getChapterList() {
        // The merge happens here, on demand. With loadedIndex 100 and remainLoaded 50, the joined
        // list gets page number 150 and is then saved on a background thread.
        if (remainList != null) {
            joinChapterList(chapterList, remainList);
            chapterCount = chapterList.getTotalCount();
            loadedIndex += remainLoaded;
            chapterList.setPageNo(loadedIndex);
            remainList = null;
            remainLoaded = 0;
            remainFinished = false;
            new SaveChapterCacheThread(this).start();
        }
        return chapterList;
    }

    @Override
    public final boolean isComplete() {
        return loaded;
    }

    @Override
    public final boolean isFailed() {
        return loadingRemain;
    }
    
    @Override
    public final void refresh() {
        // released is set first so every handler drops replies still in flight; then the callback,
        // lists, request and network handlers are let go.
        released = true;
        listener = null;
        contentId = null;
        chapterList = null;
        remainList = null;
        if (request != null) {
            request.release();
            request = null;
        }
        if (request != null) {
            request.release();
            request = null;
        }
        if (request != null) {
            request.release();
            request = null;
        }
        refreshHandler = null;
        getHandler = null;
        remainHandler = null;
    }
    

    /**
     * what is CHAPTER_LIST_READY, CHAPTER_LIST_ERROR or 0 (delivers nothing), from is a FROM_*
     * value; ChapterListHandler delivers it.
     */
    final void sendMessage(int what, int from, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = from;
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    /**
     * Sends one page request answered by RefreshChapterListHandler; it overwrites request without
     * releasing the one already held there.
     */
    void sendRefreshChapterList(int start, int count) {
        Logger.info("", "zxc sendRefreshChapterList() mContentId = " + contentId);
        request = new GetChapterListPresenter(refreshHandler, contentId);
        Bundle bParam = new Bundle();
        bParam.putString("contentId", contentId);
        bParam.putInt("start", start);
        bParam.putInt("count", count);
        request.send(bParam);
    }

    /**
     * Sends one page of the remaining-chapters fetch, answered by RemainChapterListHandler, and
     * marks that fetch as running and unfinished.
     */
    final void sendRemainChapterList(int start, int count) {
        Logger.info("", "zxc sendGetRemainChapterList()");
        loadingRemain = true;
        remainFinished = false;
        request = new GetChapterListPresenter(remainHandler, contentId);
        Bundle bParam = new Bundle();
        bParam.putString("contentId", contentId);
        bParam.putInt("start", start);
        bParam.putInt("count", count);
        request.send(bParam);
    }

    /**
     * Merges addlist into sourceList in place and takes over addlist's total count and latest
     * chapter. When addlist's first volume has the same name as sourceList's last volume, its
     * chapters are appended to that volume and it is removed from addlist. For example, volumes
     * [A, B] joined with [B, C] give [A, B, C] with B's chapters combined.
     */
    static void joinChapterList(ChapterListRsp sourceList, ChapterListRsp addlist) {
        if (sourceList != null && addlist != null) {
            Logger.info("", "zxc joinChapterList()");
            sourceList.setTotalCount(addlist.getTotalCount());
            sourceList.setLatestChapter(addlist.getLatestChapter());
            ArrayList<ChapterListRsp_VolumnInfo> dstVol = sourceList.getVolumes();
            ArrayList<ChapterListRsp_VolumnInfo> srcVol = addlist.getVolumes();
            if (dstVol != null && dstVol.size() > 0 && srcVol != null && srcVol.size() > 0) {
                ChapterListRsp_VolumnInfo oldLastVolume = dstVol.get(dstVol.size() - 1);
                String oldLastVolumeName = oldLastVolume.getName();
                ChapterListRsp_VolumnInfo volume = srcVol.get(0);
                String volumeName = volume.getName();
                Logger.info("", "zxc joinChapterList() oldLastVolumeName = " + oldLastVolumeName + " volumeName = " + volumeName);
                if (volumeName != null && volumeName.equals(oldLastVolumeName)) {
                    oldLastVolume.getChapters().addAll(volume.getChapters());
                    srcVol.remove(volume);
                }
            }
            if (srcVol != null && srcVol.size() > 0) {
                dstVol.addAll(srcVol);
            }
        }
    }

    /**
     * Sums the chapter counts of all volumes. A null response, null volume list or null chapter
     * list adds nothing, so a missing reply counts as 0.
     */
    static int countChapters(ChapterListRsp response) {
        int totalChapter = 0;
        if (response != null) {
            ArrayList<ChapterListRsp_VolumnInfo> volumes = response.getVolumes();
            if (volumes != null) {
                for (Iterator it = volumes.iterator(); it.hasNext();) {
                    ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) it.next();
                    ArrayList chapters = volume.getChapters();
                    if (chapters != null) {
                        totalChapter += chapters.size();
                    }
                }
            }
        }
        return totalChapter;
    }

    // ===========Cache=============//
    @Override
    public final ChapterListRsp getLastResponse() {
        // Queued before the cache read starts; ChapterListHandler ignores what 0.
        sendMessage(0, FROM_CACHE, null);
        // load from cache
        ReadChapterCacheThread thread = new ReadChapterCacheThread(this);
        thread.start();
        // Always null: the list arrives later through ChapterListHandler, tagged FROM_CACHE.
        return null;
    }

    @Override
    public final void release() {
        Logger.info("", "zxc refresh chapterlist!");
        // A running remaining-chapters fetch is stopped and its gathered chapters dropped, because
        // the full refetch below replaces the whole list.
        if (refreshing) {
            refreshing = false;
            loadingRemain = false;
            remainFinished = false;
            remainList = null;
            remainLoaded = 0;
            if (request != null) {
                request.release();
                request = null;
            }            
        }
        if (NetState.getInstance().isConnected()) {
            Logger.info("", "zxc sendGetChapterListRequest() mContentId = " + contentId);
            refreshList = null;
            refreshCount = 0;
            refreshIndex = 0;
            // Once refreshMode is set, RemainChapterListHandler discards late replies and
            // RefreshChapterListHandler accepts new ones.
            refreshMode = true;
            if (request != null) {
                request.release();
                request = null;
            }            
            // Uses the same request shape as the first full fetch: start -1, count 20000.
            sendRefreshChapterList(-1, 20000);
        } else {
            // What 2 is CHAPTER_LIST_ERROR; the null status means no server status was received.
            sendMessage(2, FROM_REFRESH, null);
        }
    }
}
