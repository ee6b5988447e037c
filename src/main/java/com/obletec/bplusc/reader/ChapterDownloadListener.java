/*
 * Receives the add, remove and clear events of chapter checks and applies each to
 * BookChapterList's fields: the download map, the color of the download button, the select-all
 * label and the row's checked state.
 */
package com.obletec.bplusc.reader;

import android.graphics.Color;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Keeps BookChapterList's download selection in step with the chapters checked in its list.
 */
final class ChapterDownloadListener implements DownloadListener {
    final BookChapterList list;

    ChapterDownloadListener(BookChapterList list) {
        this.list = list;
    }

    @Override
    public final void onAdded(ChapterRequest item) {
        list.mDownloadMap.addModel(item);
        list.mDownloadButton.setTextColor(ResourceHelper.getColor(R.color.booklist_title_click_color));
        // Once every selectable chapter is checked the label offers to cancel them all.
        if (list.mDownloadMap.getModels().size() == list.mCanSelectedCount) {
            list.mSelectAllText.setText(R.string.chapterlist_download_cacel_all);
        }
        BookChapterList.setChapterSelected(list, item.contentId2, true);
    }

    @Override
    public final void onRemoved(ChapterRequest item) {
        list.mDownloadMap.removeModel(item);
        // Any removal means not every chapter is checked, so the label goes back to select all.
        list.mSelectAllText.setText(R.string.chapterlist_download_select_all);
        if (list.mDownloadMap.getModels().size() == 0) {
            // The button turns gray only when the last checked chapter is removed.
            list.mDownloadButton.setTextColor(Color.GRAY);
        }
        BookChapterList.setChapterSelected(list, item.contentId2, false);
    }

    @Override
    public final void onAllCleared() {
        // Unlike onRemoved, clearing does not call setChapterSelected for the rows.
        list.mDownloadMap.clearModels();
        list.mSelectAllText.setText(R.string.chapterlist_download_select_all);
        list.mDownloadButton.setTextColor(Color.GRAY);
    }
}
