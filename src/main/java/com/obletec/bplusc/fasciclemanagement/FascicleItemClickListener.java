/*
 * Opens the reader for a tapped chapter, but only when its download has finished; taps on any
 * other state do nothing. If the file at imageUrl2 is gone, it shows the file-lost dialog, which
 * offers a new download. Otherwise contentKey picks the activity, and the chapter's fields are
 * passed as intent extras.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.util.StatisticsHelper;

import java.io.File;

final class FascicleItemClickListener implements AdapterView.OnItemClickListener
{
    final FascicleListView fascicleView;
    
    FascicleItemClickListener(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ShelfBook currentChapter = fascicleView.adapter.getChapter(position);
        
        // Unfinished chapters fall through without any action.
        if (currentChapter.readState == DownloadState.DOWNLOAD_FINISH.ordinal())
        {
            File currentChapterFile = new File(currentChapter.imageUrl2);
            
            if (!currentChapterFile.exists())
            {
                fascicleView.showFileLostDialog(currentChapter);
                return;
            }
            Intent intent = null;
            
            // "2" and "6" match FascicleListView's comicType and imageType constants; both open
            // ComicReader and differ only in the statistics value recorded.
            if ("2".equals(currentChapter.contentKey))
            {
                intent = new Intent(fascicleView.context, ComicReader.class);
                StatisticsHelper.onEventWithValue(fascicleView.context, "bookshelf_clickBooks_enterReaderPage", "bookshelf_clickBooks_enterReaderPage_comicReader");
            }
            else if ("6".equals(currentChapter.contentKey))
            {
                intent = new Intent(fascicleView.context, ComicReader.class);
                StatisticsHelper.onEventWithValue(fascicleView.context, "bookshelf_clickBooks_enterReaderPage", "bookshelf_clickBooks_enterReaderPage_imageReader");
            }
            else if ("5".equals(currentChapter.contentKey))
            {
                // "5" matches audioType; only this reader gets the bookshelf and fascicle flags
                // and the chapter name.
                intent = new Intent(fascicleView.context, ListeningBookActivity.class);
                intent.putExtra("fromBookShelf", true);
                intent.putExtra("isFromFascicle", true);
                intent.putExtra("CHAPTER_NAME_TAG", currentChapter.bookName2);
                StatisticsHelper.onEventWithValue(fascicleView.context, "bookshelf_clickBooks_enterReaderPage", "bookshelf_clickBooks_enterReaderPage_listenReader");
            }

            // Any other contentKey leaves intent null, so nothing is started.
            if (intent != null)
            {
                intent.putExtra("CONTENT_ID_TAG", currentChapter.bookId);
                intent.putExtra("PATH", currentChapter.imageUrl2);
                // Only the empty string is excluded, so a null author is still put as an extra.
                if (!"".equals(currentChapter.author))
                {
                    intent.putExtra("CHAPTER_ID_TAG", currentChapter.author);
                }
                // A progress of -1 means no chapter number, and the extra is omitted.
                if (currentChapter.progress != -1)
                {
                    intent.putExtra("CHAPTER_NUM_TAG", currentChapter.progress);
                }
                if (!"".equals(currentChapter.bookId2))
                {
                    intent.putExtra("BOOKNAME_TAG", currentChapter.bookId2);
                }
                if (currentChapter.sourceUrl != null)
                {
                    intent.putExtra("BIG_LOGO_TAG", currentChapter.sourceUrl);
                }
                
                intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
                fascicleView.context.startActivity(intent);
            }
        }
    }
}
