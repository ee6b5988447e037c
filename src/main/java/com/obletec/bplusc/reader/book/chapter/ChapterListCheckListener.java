/*
 * Turns a tap on a chapter checkbox into a ChapterRequest and hands it to the layout's listener,
 * adding the request when the box becomes checked and removing it when the box is cleared. The
 * checkbox tag holds the row position, which indexes layout.displayItems and keys
 * layout.checkedItems. The request is filled from that chapter and from fields of the layout.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.ChapterRequest;
import com.obletec.bplusc.reader.DownloadStatus;

/**
 * 每个目录复选框的监听类。
 */
final class ChapterListCheckListener implements View.OnClickListener {

    /**
     * 目录视图。
     */
    final ChapterListLayoutCommon layout;

    /**
     * 构造函数。
     * @param layout    目录视图。
     */
    ChapterListCheckListener(ChapterListLayoutCommon layout) {
        this.layout = layout;
    }

    /**
     * 处理目录复选框点击事件。
     * @param v     点中的复选框视图。
     */
    @Override
    public final void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so this is the new state.
        boolean isChecked = ((CheckBox) v).isChecked();
        // The tag must be an Integer set when the row was built; a position past the end of
        // displayItems is ignored.
        int position = (Integer) ((CheckBox) v).getTag();
        if (position < layout.displayItems.size()) {
            ChapterListRsp_ChapterInfo chapterInfo
                    = (ChapterListRsp_ChapterInfo) layout.displayItems.get(position);
            // The request is built the same way for check and uncheck, so onRemoved receives
            // the same fields onAdded did.
            ChapterRequest request = new ChapterRequest();
            request.title = chapterInfo.getUrl2();
            request.markFetched();
            request.disable();
            request.setPageId(layout.authorName);
            request.setBlockId(layout.bigLogo);
            request.contentId2 = chapterInfo.getTitle();
            request.setContentId(chapterInfo.getUrl());
            request.setChapterName(layout.contentType);
            // checkedItems keeps only checked positions; clearing a box deletes its key rather
            // than storing false.
            if (isChecked) {
                // 复选框点中之后，记录当前 ID 。
                layout.checkedItems.put(position, isChecked);
            } else {
                // 复选框松开之后，删除当前 ID 。
                layout.checkedItems.delete(position);
            }
            // The offset is the chapter index as text; for example, index 7 gives "7".
            layout.sourceId = String.valueOf(chapterInfo.getIndex());
            if (layout.sourceId == null || "".equals(layout.sourceId)
                    || "null".equalsIgnoreCase(layout.sourceId)) {
                request.setOffset("1");
            } else {
                request.setOffset(layout.sourceId);
            }
            request.setChapterId(layout.contentId);
            request.setCatalogId(layout.bookName);
            request.setContentType("");
            request.setCallback(DownloadStatus.STATUS_NONE);
            if (isChecked) {
                // 加入下载。
                layout.listener.onAdded(request);
            } else {
                // 取消下载。
                layout.listener.onRemoved(request);
            }
        }
    }

}
