/*
 * Coordinates loading a book's chapter list. A constructor starts either a cache read or a parser
 * load thread, paged network replies arrive on chapterHandler or remainHandler, and final outcomes
 * are posted to mainHandler, which calls the listener. The package-private fields are shared state
 * written by CacheReadThread and the three handlers, so they must be kept in step across those
 * classes. The main list grows by loadedIndex chapters, while a later fetch of the chapters after
 * loadedIndex collects into remainChapterList and is merged only when getChapterList is called.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.presenter.GetChapterListPresenter;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

public final class ChapterListManager implements ChapterListState
{
    Context context;
    String contentId;
    ChapterListCallback listener;
    int totalCount = 0;
    int loadedIndex = -2;
    boolean listLoaded = false;
    boolean loading = false;
    boolean released = false;
    boolean fullLoad = false;
    boolean loadingRemain = false;
    boolean remainLoaded = false;
    private GetChapterListPresenter requester;
    ChapterListRsp chapterList;
    ChapterListRsp remainChapterList;
    int remainIndex = 0;
    /**
     * The three handlers use Handler's no-argument constructor, so they bind to the Looper of the
     * thread that constructs the manager. That thread must have a Looper, and every reply and
     * result is handled on it.
     */
    Handler mainHandler = new ChapterResultHandler(this);
    private Handler chapterHandler = new ChapterPageReplyHandler(this);
    private Handler remainHandler = new RemainChapterPageReplyHandler(this);
    
    public ChapterListManager(Context context, String contentId, MebParser mebParser, ChapterListCallback listener)
    {
        this.context = context;
        this.contentId = contentId;
        this.listener = listener;
        this.listLoaded = false;
        this.loading = false;
        this.released = false;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 6;
        mainHandler.sendMessage(msg);
        new ChapterListLoadThread(this, mebParser).start();
    }
    
    public ChapterListManager(Context context, String contentId, ChapterListCallback listener)
    {
        this.context = context;
        this.contentId = contentId;
        this.listener = listener;
        this.listLoaded = false;
        this.loading = false;
        this.released = false;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 4;
        mainHandler.sendMessage(msg);
        new CacheReadThread(this).start();
    }
    
    /**
     * Marks the main load as in progress and sends one page request whose reply goes to
     * chapterHandler. ChapterPageReplyHandler calls this again until loadedIndex reaches the
     * total, and each call replaces requester with a new presenter.
     */
    void sendChapterListRequest(int start, int count)
    {
        Logger.debug("", "zxc sendGetChapterListRequest() mContentId = " + contentId);
        loading = true;
        listLoaded = false;
        requester = new GetChapterListPresenter(chapterHandler, contentId);
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        args.putInt("start", start);
        args.putInt("count", count);
        requester.send(args);
    }
    
    /**
     * Works like sendChapterListRequest but flags loadingRemain and routes the reply to
     * remainHandler, which accumulates pages into remainChapterList.
     */
    final void sendRemainChapterListRequest(int start, int count)
    {
        Logger.debug("", "zxc sendGetRemainChapterList()");
        loadingRemain = true;
        remainLoaded = false;
        requester = new GetChapterListPresenter(remainHandler, contentId);
        Bundle args = new Bundle();
        args.putString("contentId", contentId);
        args.putInt("start", start);
        args.putInt("count", count);
        requester.send(args);
    }

    @Override
    public final void refresh()
    {
        // Once released is set, all three handlers drop later messages, so replies still in flight
        // do not reach the cleared listener or list.
        released = true;
        this.listener = null;
        this.contentId = null;
        this.chapterList = null;
    }
    
    @Override
    public final void release()
    {
        // nothing to free here
    }
    
    @Override
    public final boolean isComplete()
    {
        return listLoaded;
    }
    
    public final boolean isLoading()
    {
        return loading;
    }
    
    @Override
    public final boolean isFailed()
    {
        return loadingRemain;
    }

    /**
     * Discards any pending remainder and asks for chapters starting right after loadedIndex. The
     * argument is only stored in fullLoad for isRefreshing.
     */
    @Override
    public final void setRefreshing(boolean all)
    {
        remainIndex = 0;
        remainChapterList = null;
        this.fullLoad = all;
        this.sendRemainChapterListRequest(loadedIndex + 1, 20000);
    }

    @Override
    public final boolean isRefreshing()
    {
        return fullLoad;
    }
    
    @Override
    public final ChapterListRsp getChapterList()
    {
        // A finished remainder is merged only once. For example, loadedIndex 250 plus remainIndex
        // 50 gives page number 300. The remainder is then cleared, so the next call returns the
        // list without merging again.
        if (remainChapterList != null)
        {
            joinChapterList(this.chapterList, remainChapterList);
            this.totalCount = this.chapterList.getTotalCount();
            this.loadedIndex += this.remainIndex;
            this.chapterList.setPageNo(this.loadedIndex);
            remainChapterList = null;
            remainIndex = 0;
            remainLoaded = false;
            new ChapterListSaveThread(this).start();
        }
        return this.chapterList;
    }
    
    @Override
    public final ChapterListRsp getLastResponse()
    {
        return null;
    }

    public final void setListener(ChapterListCallback listener)
    {
        this.listener = listener;
    }
       
    /**
     * Appends second's volumes to first in place and takes second's total count and latest
     * chapter. If second's first volume has the same name as first's last volume, its chapters
     * join that volume and it is removed from second. For example, first [A, B] plus second [B, C]
     * gives [A, B with both chapter runs, C]. If either argument is null, nothing changes.
     */
    static void joinChapterList(ChapterListRsp first, ChapterListRsp second)
    {
        if (first == null || second == null)
        {
            return;
        }
        Logger.debug("", "zxc joinChapterList()");
        first.setTotalCount(second.getTotalCount());
        first.setLatestChapter(second.getLatestChapter());

        ArrayList<ChapterListRsp_VolumnInfo> firstVolumes = first.getVolumes();
        ArrayList<ChapterListRsp_VolumnInfo> secondVolumes = second.getVolumes();
        
        if (firstVolumes != null && firstVolumes.size() > 0
                && secondVolumes != null && secondVolumes.size() > 0)
        {
            ChapterListRsp_VolumnInfo oldLastVolume = firstVolumes.get(firstVolumes.size() - 1);
            String oldLastVolumeName = oldLastVolume.getName();
            ChapterListRsp_VolumnInfo firstVolume = secondVolumes.get(0);
            String volumeName = firstVolume.getName();
            Logger.debug("", "zxc joinChapterList() oldLastVolumeName = " + oldLastVolumeName
                    + " volumeName = " + volumeName);
            if (volumeName != null && volumeName.equals(oldLastVolumeName) )
            {
                ArrayList oldChapters = oldLastVolume.getChapters();
                oldChapters.addAll(firstVolume.getChapters());
                secondVolumes.remove(firstVolume);
            }
        }
        
        if (secondVolumes != null && secondVolumes.size() > 0)
        {
            firstVolumes.addAll(secondVolumes);
        }
    }
    
    /**
     * Sums chapter counts across volumes and skips volumes that have no chapter list. A null list
     * or null volumes give 0, and volumes holding 3, none and 2 chapters give 5.
     */
    static int countChapters(ChapterListRsp chapterList)
    {
        int count = 0;
        if (chapterList == null)
        {
            return count;
        }
        ArrayList<ChapterListRsp_VolumnInfo> volumes = chapterList.getVolumes();
        if (volumes == null)
        {
            return count;
        }
        
        for (ChapterListRsp_VolumnInfo volumnInfo : volumes)
        {
            ArrayList chapters = volumnInfo.getChapters();
            if ( chapters != null )
            {
                count += chapters.size();
            }
        }
        return count;
    }
    
    public final ChapterListRsp getLoadedChapterList()
    {
        return this.chapterList;
    }

    public final String getContentId()
    {
        return contentId;
    }
}
