/*
 * Handles a click on a chapter checkbox. It reads the row position from the checkbox tag and
 * builds a ChapterRequest from that chapter and the layout's book fields. It then records or
 * deletes the position in checkedItems and reports the request to the layout's DownloadListener as
 * added or removed.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

/** Inner class that listens download clicks in chapter list.
 * 
 */
final class ChapterCheckListener implements View.OnClickListener 
{
	final ChapterListLayoutForComicReader chapterList;

	ChapterCheckListener(ChapterListLayoutForComicReader aChapterListLayoutForComicReader) 
	{
		this.chapterList = aChapterListLayoutForComicReader;
	}

	@Override
	public final void onClick(View v) 
	{
		boolean checked = ((CheckBox) v).isChecked();
		// The tag is the Integer position that ChapterListAdapter sets on each bind; a position at
		// or past the end of chapters is ignored.
		int position = (Integer) ((CheckBox) v).getTag();
		if (position >= this.chapterList.chapters.size()) 
		{
			return;
		}

		ChapterListRsp_ChapterInfo chapterItem = (ChapterListRsp_ChapterInfo) this.chapterList.chapters
				.get(position);
		ChapterRequest item = new ChapterRequest();
		item.title = chapterItem.getUrl2();

		item.fetchState = 1;
		item.enabled = false;
		item.pageId = chapterList.authorName;
		item.blockId = chapterList.bigLogo;
		item.contentId2 = chapterItem.getTitle();
		item.contentId = chapterItem.getName();
		item.chapterName = this.chapterList.contentType;
		if (checked) 
		{
			this.chapterList.checkedItems.put(position, checked);
		} 
		else 
		{
			this.chapterList.checkedItems.delete(position);
		}

		// This overwrites the shared chargeMode that ChapterListAdapter later reads.
		// String.valueOf of an int is never null, empty or "null", so index 2, for example,
		// becomes offset "2".
		this.chapterList.chargeMode = String.valueOf(chapterItem.getIndex());
		if (this.chapterList.chargeMode != null 
				&& !"".equals(this.chapterList.chargeMode) 
				&& !"null".equalsIgnoreCase(this.chapterList.chargeMode)) 
		{
			item.offset = this.chapterList.chargeMode; //chargemode保存在offset字段中
		}
		else
		{
			item.offset = "1";
		}
		
		item.chapterId = this.chapterList.contentId;
		item.catalogId = this.chapterList.bookName;
		item.contentType = "";

		item.callback = DownloadStatus.STATUS_NONE; //先假设当前状态是NONE
		// Each click builds a new ChapterRequest, so removal depends on how the selection matches
		// items, not on it being the same instance.
		if (checked) 
		{
			this.chapterList.listener.onAdded(item);
		} 
		else 
		{
			this.chapterList.listener.onRemoved(item);
		}
	}
}
