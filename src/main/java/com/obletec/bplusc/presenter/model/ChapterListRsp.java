/*
 * Holds a book's chapter-list reply: book descriptors, a bookmark, the latest chapter, a volume
 * list and paging counts. Volumes arrive either whole through setVolumes or one at a time through
 * addVolume, which creates the list on first use. reset tears down the nested bookmark and latest
 * chapter by calling their own reset before dropping them. It then empties the volume list and
 * nulls the book descriptor strings so the instance can be refilled.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class ChapterListRsp
{
	private String bookId;
	private String bookName;
	private String authorName;
	private String coverUrl;
	private String lastUpdate;
	private String status;
	
	private ChapterListRsp_Bookmark bookmark;
	private ChapterListRsp_LastestChapter latestChapter;
	private ArrayList volumes;
	private int pageNo;
	private int totalCount;
	private int downloadCount;
	private String authorId;
	private String speakerId;
	private String smallLogo;
	private String bigLogo;
	private String description;

	public final void setDownloadCount(int downloadCount)
	{
		this.downloadCount = downloadCount;
	}

	public final void setAuthorId(String authorId)
	{
		this.authorId = authorId;
	}

	public final void setSpeakerId(String speakerId)
	{
		this.speakerId = speakerId;
	}

	public final void setSmallLogo(String smallLogo)
	{
		this.smallLogo = smallLogo;
	}

	public final void setBigLogo(String bigLogo)
	{
		this.bigLogo = bigLogo;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final void setBookId(String bookId)
	{
		this.bookId = bookId;
	}
	
	public final void setBookName(String bookName) 
	{
		this.bookName = bookName;
	}

	public final void setAuthorName(String authorName) 
	{
		this.authorName = authorName;
	}

	public final void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}
	
	public final String getLastUpdate()
    {
        return lastUpdate;
    }
	
	public final void setLastUpdate(String lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public final void setStatus(String status)
	{
		this.status = status;
	}

	public final void setTotalCount(int totalCount) 
	{
		this.totalCount = totalCount;
	}

	public final void setBookmark(ChapterListRsp_Bookmark bookmark)
	{
		this.bookmark = bookmark;
	}

	public final void setLatestChapter(
			ChapterListRsp_LastestChapter latestChapter)
	{
		this.latestChapter = latestChapter;
	}

	public final void setVolumes(ArrayList volumes) 
	{
		this.volumes = volumes;
	}
	
	/**
	 * Ignores null; otherwise appends, creating the list on the first add. Example: a fresh
	 * instance after addVolume(a), addVolume(null), addVolume(b) holds [a, b]. If setVolumes
	 * supplied a list, additions go into that same list, which the caller may still hold.
	 */
	public final void addVolume(ChapterListRsp_VolumnInfo volumn)
	{
		if (volumn != null)
		{
			if (volumes == null)
			{
				volumes = new ArrayList();
			}
			
			volumes.add(volumn);
		}
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final ChapterListRsp_Bookmark getBookmark() {
		return bookmark;
	}

	public final ChapterListRsp_LastestChapter getLatestChapter() {
		return latestChapter;
	}

	/**
	 * Null until setVolumes or a non-null addVolume, so callers must check before iterating.
	 */
	public final ArrayList getVolumes() {
		return volumes;
	}
	
	public final int getPageNo()
	{
		return this.pageNo;
	}
	
	public final void setPageNo(int pageno)
	{
		this.pageNo = pageno;
	}
	
	/**
	 * For each child, the child is reset first and the reference dropped after, so any other
	 * holder of that object also sees it cleared. pageNo, totalCount, downloadCount, authorId,
	 * speakerId, both logos and description are not touched and keep their values.
	 */
	public final void reset()
	{
		if (bookmark != null)
		{
			bookmark.reset();
			bookmark = null;
		}
		
		if (latestChapter != null)
		{
			latestChapter.reset();
			latestChapter = null;
		}
		
		if (volumes != null)
		{
			// clear() empties the list object itself, so a list handed in through setVolumes and
			// still held by the caller ends up empty too.
			volumes.clear();
			volumes = null;
		}
		
		bookId = null;
		bookName = null;
		authorName = null;
		coverUrl = null;
		lastUpdate = null;
		status = null;
	}
}
