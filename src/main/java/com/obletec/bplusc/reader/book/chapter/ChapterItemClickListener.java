/*
 * Turns a tap on a chapter-list row into an action. Chapter rows open the reader at that chapter,
 * and paging rows ask the page's load listener for the previous or next page. The row's
 * ChapterItemHolder, read from the view tag, supplies the item. The owning BookChapterListPage
 * supplies the book id, author, logo and name that go into the Intent. How the Intent is used
 * depends on the page's context: a ChapterListActivity starts BookReader, and any other context is
 * treated as a ReaderActionListener and is handed the Intent directly.
 */
package com.obletec.bplusc.reader.book.chapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.reader.ChapterItem;
import com.obletec.bplusc.reader.ReaderActionListener;
import com.obletec.bplusc.reader.book.BookReader;

 /**
  * Keeps a reference to its page, so each click reads the page's fields as they are at tap time
  * rather than values copied at construction.
  */
 final class ChapterItemClickListener implements View.OnClickListener {

    final BookChapterListPage owner;

    ChapterItemClickListener(BookChapterListPage ctx) {
        owner = ctx;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored only when the context is a BookReader whose chapter list is not ready
        // yet; a null context or any other context lets the click through.
        if ((owner.context == null)
                || !(owner.context instanceof BookReader)
                || ((BookReader) owner.context ).isChapterListReady()) {
            // Rows whose tag is missing or is not a ChapterItemHolder are skipped without any
            // action.
            if (v.getTag() == null || !(v.getTag() instanceof ChapterItemHolder)) {
                return;
            }
            ChapterItemHolder holder = (ChapterItemHolder) v.getTag();
            ChapterItem item = holder.chapter;
            if (item != null) { // 跳去阅读
                String contentId = owner.contentId;
                Intent intent = new Intent();
                // The item type picks the action: 1 and 3 open a chapter, 4 and 5 page the list,
                // and any other type does nothing.
                switch (item.getType()) {
                case 1: {
                    // Type 1 items are ChapterListRsp_LastestChapter instances and take their
                    // chapter id from getChapterId instead of getId.
                    String chapterId = ((ChapterListRsp_LastestChapter) item)
                            .getChapterId();
                    // Without both a book id and a chapter id no reader can be opened, so the
                    // click is dropped.
                    if (contentId == null || contentId.length() == 0
                            || chapterId == null || chapterId.length() == 0) {
                        return;
                    }
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    // Every chapter Intent carries the fixed block id "-1" and chapter number 0.
                    intent.putExtra("BLOCK_ID_TAG", "-1");
                    intent.putExtra("CHAPTER_NUM_TAG", 0);
                    intent.putExtra("AUTHOR_NAME_TAG", owner.authorName);
                    intent.putExtra("BIG_LOGO_TAG", owner.bigLogo);
                    intent.putExtra("BOOKNAME_TAG", owner.bookName);
                    if (owner.context instanceof ChapterListActivity) {
                        intent.setClass(owner.context, BookReader.class);
                        owner.context.startActivity(intent);
                    } else {
                        // Inside the reader the Intent is handed over instead of started: onShow
                        // runs before onResult, and the flag tells the receiver that the Intent
                        // came from the chapter list.
                        intent.putExtra("isFromChaterList", true);
                        ((ReaderActionListener)owner.context).onShow();
                        ((ReaderActionListener) owner.context).onResult(intent);
                    }
                }
                    break;
                case 3: {
                    contentId = owner.contentId;
                    // Type 3 items use getId as the chapter id; everything after this matches type
                    // 1.
                    String chapterId = item.getId();
                    if (contentId == null || contentId.length() == 0
                            || chapterId == null || chapterId.length() == 0) {
                        return;
                    }
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra("BLOCK_ID_TAG", "-1");
                    intent.putExtra("CHAPTER_NUM_TAG", 0);
                    intent.putExtra("AUTHOR_NAME_TAG", owner.authorName);
                    intent.putExtra("BIG_LOGO_TAG",
                            owner.bigLogo);
                    intent.putExtra("BOOKNAME_TAG", owner.bookName);
                    if (owner.context instanceof ChapterListActivity) {
                        intent.setClass(owner.context, BookReader.class);
                        owner.context.startActivity(intent);
                    } else {
                        intent.putExtra("isFromChaterList", true);
                        ((ReaderActionListener)owner.context).onShow();
                        ((ReaderActionListener) owner.context).onResult(intent);
                    }
                }
                    break;
                case 4: {
                    // Paging rows do nothing when the page has no load listener.
                    if (owner.loadListener != null) {
                        owner.loadListener.loadPrevPage();
                    }
                }
                    break;
                case 5: {
                    if (owner.loadListener != null) {
                        owner.loadListener.loadNextPage();
                    }
                }
                    break;
                }
            }
        }

    }

}
