/*
 * Handles taps on rows built by ChapterListAdapter, using the ChapterItemHolder in the row's tag
 * to find the item. Types 1 and 3 build an Intent carrying the book's contentId, the chapter's
 * title as the chapter id, and the layout's author and logo, then call onShow and onResult on the
 * context as a ReaderActionListener. Type 4 asks the load listener to shrink the list and type 5
 * asks it to load more. Taps are ignored while a BookReader context reports its chapter list not
 * ready.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItemBase;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;

/**
 * 目录项目点击的监听类。
 */
final class ChapterListItemClickListener implements View.OnClickListener {

    /**
     * 目录选择界面。
     */
    final ChapterListLayout layout;

    /**
     * 构造函数。
     * @param layout    目录选择界面。
     */
    ChapterListItemClickListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    /**
     * 目录项目点击处理。
     * @param view  被点击的视图。
     */
    @Override
    public final void onClick(View view) {
        if (layout.context != null && layout.context instanceof BookReader
                && !((BookReader) layout.context).isChapterListReady()) {
            // 目录正在加载，不能执行操作。
            return;
        }
        // Rows without a ChapterItemHolder tag, or whose holder has no item, do nothing.
        if (view.getTag() == null || !(view.getTag() instanceof ChapterItemHolder)) {
            return;
        }
        ChapterItemBase item = ((ChapterItemHolder) view.getTag()).chapter;
        if (item == null) {
            return;
        }
        final String contentId = layout.contentId;
        Intent intent = new Intent();
        switch (item.getType()) {
            case 1: {
                String chapterId = ((ChapterListRsp_LastestChapter) item).getTitle();
                // A null or empty book or chapter id drops the tap silently. Otherwise the context
                // must also implement ReaderActionListener, and onShow is called before onResult
                // receives this intent.
                if (contentId != null && contentId.length() != 0
                        && chapterId != null && chapterId.length() != 0) {
                	intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    // Both chapter branches send block id "-1" and chapter number 0.
                    intent.putExtra("BLOCK_ID_TAG", "-1");
                    intent.putExtra("CHAPTER_NUM_TAG", 0);
                    intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
                    intent.putExtra("BIG_LOGO_TAG", layout.bigLogo);
                    intent.putExtra("isFromChaterList", true);
                    ((ReaderActionListener) layout.context).onShow();
                    ((ReaderActionListener) layout.context).onResult(intent);
                }
                break;
            }

            case 3: {
                // Unlike type 1, the chapter id comes from the base item's getTitle() without a
                // cast.
                String chapterId = item.getTitle();
                if (contentId != null && contentId.length() != 0
                        && chapterId != null && chapterId.length() != 0) {
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra("BLOCK_ID_TAG", "-1");
                    intent.putExtra("CHAPTER_NUM_TAG", 0);
                    intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
                    intent.putExtra("BIG_LOGO_TAG", layout.bigLogo);
                    intent.putExtra("isFromChaterList", true);
                    ((ReaderActionListener) layout.context).onShow();
                    ((ReaderActionListener) layout.context).onResult(intent);
                }
                break;
            }

            case 4: {
                // With no load listener set, the shrink and load-more rows do nothing.
                if (layout.loadListener != null) {
                    layout.loadListener.shrink();
                }
                break;
            }
            case 5: {
                if (layout.loadListener != null) {
                    layout.loadListener.loadMore();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
