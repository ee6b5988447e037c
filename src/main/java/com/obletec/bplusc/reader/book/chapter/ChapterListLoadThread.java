/*
 * Reads a chapter list from a MEB file on a background thread, converts it into a ChapterListRsp
 * and reports the outcome to the manager's mainHandler. Consecutive entries with the same author
 * are grouped into one volume. On success, the manager's flags and counters are set before the
 * message is sent. Any exception or malformed parser result sends a failure message instead.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.os.Message;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.util.Logger;

import java.util.List;
import java.util.Vector;

/**
 * 从 MEB 文件读取目录的任务线程。
 */
final class ChapterListLoadThread extends Thread {

    /**
     * 目录管理器。
     */
    final ChapterListManager loader;

    /**
     * MEB 文件解析器。
     */
    private final MebParser dataSource;

    /**
     * 构造函数。
     * @param loader        目录管理器。
     * @param dataSource    MEB 文件解析器。
     */
    ChapterListLoadThread(ChapterListManager loader, MebParser dataSource) {
        this.loader = loader;
        this.dataSource = dataSource;
    }

    /**
     * 线程的任务。
     */
    @Override
    public final void run() {
    	Logger.info("", "zxc read from meb start!");
        // 从 MEB 文件读取目录。
        ChapterListRsp mebChapterListRsp = null;
        try {
        	Vector mebChapterList = dataSource.getChapterList();
        	// The parser result is used only when it holds exactly two elements: the list of
        	// MebBookInfo entries at 0 and an Integer total at 1. Any other shape counts as
        	// failure.
        	if(mebChapterList != null && mebChapterList.size() == 2)
        	{	
        		mebChapterListRsp = new ChapterListRsp();
        		
        		mebChapterListRsp.setTotalCount(((Integer)mebChapterList.elementAt(1)).intValue());
        		
        		List bookInfoList = (List)mebChapterList.elementAt(0);
        		
        		int mebChapterListNum = bookInfoList.size();
        		String currentBookVersion = null;
        		ChapterListRsp_VolumnInfo volumnInfo = new ChapterListRsp_VolumnInfo();
        		for(int i = 0; i < mebChapterListNum; i ++) {
        			ChapterListRsp_ChapterInfo chapterInfo = new ChapterListRsp_ChapterInfo();
        			chapterInfo.setTitle(((MebBookInfo)bookInfoList.get(i)).bookId);
        			chapterInfo.setName(((MebBookInfo)bookInfoList.get(i)).title);
        			// Every chapter gets index 100, so ChapterListAdapter hides the free reminder
        			// on these rows.
        			chapterInfo.setIndex(100);
        			
        			//分组
        			if(currentBookVersion == null) {
        				currentBookVersion = ((MebBookInfo)bookInfoList.get(i)).author;
        			}
        			
        			// A volume closes when the author differs, ignoring case, from the current
        			// group's author, and it is named after the publisher of its last entry. For
        			// authors A, A, B, volume one holds entries 0 and 1 and is named by entry 1's
        			// publisher, and volume two holds entry 2. A null author throws here and ends
        			// in the catch.
        			if(!(((MebBookInfo)bookInfoList.get(i)).author).equalsIgnoreCase(currentBookVersion)) {
        				currentBookVersion = ((MebBookInfo)bookInfoList.get(i)).author;
        				volumnInfo.setName(((MebBookInfo)bookInfoList.get(i - 1)).publisher);
        				mebChapterListRsp.addVolume(volumnInfo);
        				volumnInfo = new ChapterListRsp_VolumnInfo();
        			}
        			volumnInfo.addChapter(chapterInfo);
        		}
        		// The last group is closed after the loop. An empty entry list makes get(-1)
        		// throw, which the catch turns into failure.
        		volumnInfo.setName(((MebBookInfo)bookInfoList.get(mebChapterListNum - 1)).publisher);
        		mebChapterListRsp.addVolume(volumnInfo);
        	}
        	else {
        		//返回数据不合法
        		mebChapterListRsp = null;
        	}
        } catch (Exception e) {
            e.printStackTrace();
            mebChapterListRsp = null;
        }
        // The manager's chapterList is replaced even on failure, leaving it null.
        loader.chapterList = mebChapterListRsp;
        // 发送结果。
        if (loader.chapterList != null) {
        	Logger.info("", "zxc read from meb success!");
            loader.listLoaded = true;
            loader.loading = false;
            // loadedIndex and totalCount both take the counted chapters, not the Integer total
            // stored on the response.
            loader.loadedIndex = loader.countChapters(loader.chapterList);
            loader.totalCount = loader.loadedIndex;
            // 发送成功消息。
            Message msg = new Message();
            // what 1 signals success and 2 failure. arg1 is 6 on both paths, while the retry and
            // login listeners send 4 and 5.
            msg.what = 1;
            msg.obj = loader.chapterList;
            msg.arg1 = 6;
            loader.mainHandler.sendMessage(msg);
        } else {
            // 发送失败消息。
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 6;
            loader.mainHandler.sendMessage(msg);
        }
    }
}
