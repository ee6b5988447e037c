/*
 * Opens a chapter page when a row of type 3 is tapped. It first copies that chapter's title and
 * name into the layout's chapterId and chapterName, then calls launchChapterPage.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

/** Inner class that listens item clicks in chapter list.
 * 
 */
final class ChapterItemClickListener implements AdapterView.OnItemClickListener 
{
	final ChapterListLayoutForComicReader chapterList;

	ChapterItemClickListener(ChapterListLayoutForComicReader aChapterListLayoutForComicReader) 
	{
		this.chapterList = aChapterListLayoutForComicReader;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> parent, View view, int position, long id) 
	{
		// only regular chapters open a page
		if (((ChapterListRsp_ChapterInfo)chapterList.chapters.get(position))
				.getType() == 3) 
		{
			// The type check uses position but these reads use id. The two match because
			// ChapterListAdapter.getItemId returns the position.
			this.chapterList.chapterId = ((ChapterListRsp_ChapterInfo)this.chapterList.chapters
					.get((int) id)).getTitle();
			this.chapterList.chapterName = ((ChapterListRsp_ChapterInfo)this.chapterList.chapters
					.get((int) id)).getName();
			this.chapterList.launchChapterPage();
		}
	}
}
