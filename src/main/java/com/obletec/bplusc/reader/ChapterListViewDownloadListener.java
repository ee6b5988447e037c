/*
 * Keeps the chapter list view's download selection in step with checkbox events. onAdded and
 * onRemoved update selectionState and the selection count, and switch the select-all label between
 * select-all and cancel-all. They also recolor the download button and mark the chapter checked or
 * unchecked by contentId2. onAllCleared empties the selection and resets both the label and the
 * button.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.Logger;

/** Chapter download listener that manage selection of download.
 * 
 */
final class ChapterListViewDownloadListener implements DownloadListener 
{
	final ChapterListView view;

	ChapterListViewDownloadListener(ChapterListView aView) 
	{
		this.view = aView;
	}

	@Override
	public final void onAdded(ChapterRequest item) 
	{ 
		this.view.selectionState.addModel(item);
		this.view.updateSelectionCount();

		this.view.downloadButton
		.setTextColor(ResourceHelper.getColor(R.color.booklist_title_click_color));

		if (this.view.contentType != null && this.view.chapterListLayout != null) 
		{         
			// The label becomes cancel-all when the selection size equals the undownloaded count
			// or selectedCount. For example, 5 selected out of 5 undownloaded gives cancel-all.
			if ((this.view.selectionState.getModels().size() == 
					this.view.chapterListLayout.getUndownloadedCount())
					|| (this.view.selectionState.getModels().size() == this.view.selectedCount)) 
			{
				this.view.selectAllText
				.setText(R.string.chapterlist_download_cacel_all);
			}

			// A selectedCount of 0 overrides the check above and restores select-all.
			if (this.view.selectedCount == 0)
			{
				this.view.selectAllText
				.setText(R.string.chapterlist_download_select_all);
			}
		}

		this.view.setChapterChecked(item.contentId2, true);
	}

	@Override
	public final void onRemoved(ChapterRequest item) 
	{ 
		this.view.selectionState.removeModel(item);
		this.view.updateSelectionCount();

		if (this.view.chapterListLayout != null)
		{                     
			// This is the same rule as in onAdded, written as its negation, so both methods agree
			// on the label for a given size.
			if (this.view.selectionState.getModels().size() != this.view.chapterListLayout
					.getUndownloadedCount() 
					&& this.view.selectionState.getModels().size() != this.view.selectedCount) 
			{
				this.view.selectAllText
				.setText(R.string.chapterlist_download_select_all);
			} 
			else 
			{ 
				Logger.debug("tag", "cancel all  2");
				this.view.selectAllText
				.setText(R.string.chapterlist_download_cacel_all);
			}

			if (this.view.selectedCount == 0)
			{
				this.view.selectAllText
				.setText(R.string.chapterlist_download_select_all);
			}
		}

		// An empty selection greys out the download button; otherwise the button gets the active
		// color.
		if (this.view.selectionState.getModels().size() == 0) 
		{
			this.view.downloadButton
			.setTextColor(Color.GRAY);
		} 
		else 
		{
			this.view.downloadButton
			.setTextColor(ResourceHelper
					.getColor(R.color.booklist_title_click_color));
		}

		this.view.setChapterChecked(item.contentId2, false);
	}

	@Override
	public final void onAllCleared() 
	{
		this.view.selectionState.clearModels();
		this.view.selectAllText
		.setText(R.string.chapterlist_download_select_all);
		this.view.downloadButton.setTextColor(Color.GRAY);
	}
}
