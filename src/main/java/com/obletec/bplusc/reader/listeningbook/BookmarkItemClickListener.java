/*
 * Opens a chapter when a bookmark row is tapped. It reads that row's map from the owning list
 * view's bookmarkList and turns its location into a chapter number. It then passes an intent of
 * chapter extras to the activity's openChapter rather than starting a new activity.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningChapterListView owner;

    BookmarkItemClickListener(ListeningChapterListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Taps at or beyond the end of bookmarkList are ignored, so rows without a bookmark entry
        // do nothing.
        if (position >= owner.bookmarkList.size()) {
            return;
        }

        Map bookmarkInfo  =  (Map)owner.bookmarkList.get(position);
        String contentId  =  (String)bookmarkInfo.get("contentId");
        String chapterId = (String)bookmarkInfo.get("chapterID");
        String locationset = (String) bookmarkInfo.get("location");
        int ulcomcmreadlocationseqint = ListeningChapterListView.parseChapterNum(locationset);

        Intent it = new Intent();
        it.putExtra("CONTENT_ID_TAG", contentId);
        it.putExtra("CHAPTER_ID_TAG", chapterId);
        it.putExtra("BLOCK_ID_TAG", "-1");
        it.putExtra("CHAPTER_NUM_TAG", ulcomcmreadlocationseqint);
        it.putExtra("isFromBookMarkList", true);

        it.putExtra("BOOKNAME_TAG",owner.bookName);

        // The activity singleton is only checked for presence; the call itself goes through
        // owner.context, which must be a ListeningBookActivity for the cast to succeed.
        if (null != ListeningBookActivity.getInstance()) {
            ListeningBookActivity context = (ListeningBookActivity)owner.context;
            context.openChapter(it);
        }
    }
}
