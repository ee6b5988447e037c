/*
 * Handles taps on the chapter list by row type. A type 3 row stores its chapter on the owning
 * block and starts listening, and a type 4 row notifies chapterSelectListener if one is set. Other
 * types are ignored.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningChapterListWithOneIconTextBlock owner;

    ChapterItemClickListener(ListeningChapterListWithOneIconTextBlock block) {
        owner = block;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View aview, int index, long pos) {
        if (((ChapterListRsp_ChapterInfo) owner.chapterItems.get(index)).getType()
            == 3) {
            // The item's getTitle value becomes chapterId and getUrl becomes chapterName, the same
            // mapping ChapterLoadCallbackImpl uses before login.
            owner.chapterId = ((ChapterListRsp_ChapterInfo) owner.chapterItems.get(
                (int) pos)).getTitle();
            owner.chapterName = ((ChapterListRsp_ChapterInfo) owner.chapterItems.get(
                (int) pos)).getUrl();
            owner.startListeningActivity();
        } else if (((ChapterListRsp_ChapterInfo) owner.chapterItems.get(index)).getType()
            == 4) {
            if(owner.chapterSelectListener != null)
            {
            	owner.chapterSelectListener.onChapterAction();
            }
        }
    }
}
