/*
 * Opens the reader for a tapped chapter in a ChapterListLayoutCommon list. A tap is handled when
 * the context is null, is not a BookReader, or is a BookReader that reports its chapter list
 * ready. For entries of type 1 or 3, it stores the entry's title and url on the layout and calls
 * startReader.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.reader.book.BookReader;

/**
 * 处理每个目录的点击触发事件。
 */
final class ChapterListCommonItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 目录视图。
     */
    final ChapterListLayoutCommon layout;

    /**
     * 构造函数。
     * @param layout    目录视图。
     */
    ChapterListCommonItemClickListener(ChapterListLayoutCommon layout) {
        this.layout = layout;
    }

    /**
     * 处理目录的点击事件。
     * @param parent    目录。
     * @param v         选中的目录条目。
     * @param position  选中的目录条目号。
     * @param index     选中的目录条目的索引。
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long index) {
        if (layout.context == null || !(layout.context instanceof BookReader)
                || ((BookReader) layout.context).isChapterListReady()) {
            if (layout.displayItems != null && layout.displayItems.size() > position) {
                // Every display entry is cast to ChapterListRsp_ChapterInfo, so an entry of
                // another class in displayItems would throw here.
                int type = ((ChapterListRsp_ChapterInfo) layout.displayItems.get(position)).getType();
                switch (type) {
                    case 1:
                    case 3: {
                    	// These read the entry at the row id, so they match the entry whose type
                    	// was checked only when the adapter's ids equal positions.
                    	layout.chapterIdTag = ((ChapterListRsp_ChapterInfo) layout.displayItems.get((int) index)).getTitle();
                        layout.extra = ((ChapterListRsp_ChapterInfo) layout.displayItems.get((int) index)).getUrl();
                        layout.startReader();
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        }

    }
}
