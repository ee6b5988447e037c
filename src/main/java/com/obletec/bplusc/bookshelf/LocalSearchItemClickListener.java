/*
 * Handles a tap on a local search result. It records where the tapped item sits on screen, sets
 * display mode 3 on the owner's model, and then opens the book by the route that fits it. Nothing
 * opens unless the book's isFinished flag is set. Supported local files open directly. Content
 * keys "2", "5" and "6" from scan mode 3 go to a fascicle list screen. Scan modes 2 and 1 open
 * when online or when chapters are cached. Any other book opens only when its download state is
 * finished. The owner's lastKeyword carries the previous tap's bookId between calls.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.ChapterCache;
import com.obletec.bplusc.reader.book.BookChapterCache;

import java.util.Iterator;
import java.util.List;

final class LocalSearchItemClickListener implements AdapterView.OnItemClickListener
{

    final LocalSearchBarPopup owner;

    LocalSearchItemClickListener(LocalSearchBarPopup owner)
    {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ScanConfig scanConfig = (ScanConfig)this.owner.gridAdapter.getItem(position);
        ShelfBook bookItem = scanConfig.scanConfig;
        // Receives the x and y screen coordinates of the tapped item.
        int[] itemLocationOnScreen = new int[2];
        if(view instanceof BookItemListModeLayout)
        {
            view.getLocationOnScreen(itemLocationOnScreen);
        }
        else
        {
            // For a grid cell, the position recorded is that of the second child of the cell's
            // first-child FrameLayout, not that of the whole cell.
            FrameLayout frameLayout = (FrameLayout)(((ViewGroup)view).getChildAt(0));
            frameLayout.getChildAt(1).getLocationOnScreen(itemLocationOnScreen);
        }
        this.owner.model.setShelfItemLocation(itemLocationOnScreen);
        this.owner.model.setDisplayMode(3);
        // The same book clicked again: use its entry from the full list
        if(this.owner.lastKeyword != null && this.owner.lastKeyword.equals(bookItem.bookId))
        {
            // Searches the full shelf list for the matching bookId. The match replaces the search
            // result and is marked isFinished, which changes that shelf object itself. If there is
            // no match, the search result is kept as it is.
            List allList = this.owner.dataProvider.collectBooks(false);
            for(Iterator it = allList.iterator(); it.hasNext();)
            {
                ShelfItem shelfItem = (ShelfItem)it.next();
                ScanConfig config = (ScanConfig)shelfItem;
                ShelfBook book = config.scanConfig;
                if(bookItem.bookId.equals(book.bookId))
                {
                    book.isFinished = true;
                    bookItem = book;
                    break;
                }
            }
        }
        // Remembers this bookId for the next tap; a null id leaves the previous value in place.
        if(bookItem.bookId != null)
        {
            this.owner.lastKeyword = bookItem.bookId;
        }

        if(bookItem.isFinished)
        {
            if(LocalFileUtil.isSupportedType(bookItem.contentKey))
            {
                this.owner.model.openLocalBook(bookItem);
            }
            else if((bookItem.contentKey.equals("2") || bookItem.contentKey.equals("5")
                    || bookItem.contentKey.equals("6")) && scanConfig.scanMode == 3)
            {
                // The book travels as the DownloadData extra, so ShelfBook must be Serializable or
                // Parcelable for this putExtra call to compile.
                Intent intent = new Intent(this.owner.context, LocalSearchResultFascicleActivity.class);
                intent.putExtra("DownloadData", bookItem);
                this.owner.context.startActivity(intent);
            }
            else if(scanConfig.scanMode == 2)
            {
                if(NetState.getInstance().isConnected())
                {
                    this.owner.model.openOnlineBook(bookItem);
                }
                else
                {
                    // When offline, the book still opens if either chapter cache holds its
                    // chapters; otherwise a network error toast is shown.
                    if(ChapterCache.isChapterCached(bookItem.contentKey, bookItem.bookId, bookItem.author)
                            || BookChapterCache.isChapterCached(bookItem.bookId, bookItem.author))
                    {
                        this.owner.model.openOnlineBook(bookItem);
                    }
                    else
                    {
                        Toast toast = Toast.makeText(this.owner.context, R.string.network_error_hint,
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
            else if(scanConfig.scanMode == 1)
            {
                // Unlike scan mode 2, the offline case here checks only BookChapterCache, not
                // ChapterCache.
                if(!NetState.getInstance().isConnected() && !BookChapterCache.isChapterCached(bookItem.bookId, bookItem.author))
                {
                    Toast toast = Toast.makeText(this.owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else
                {
                    this.owner.model.openBook(bookItem);
                }
            }
            else
            {
                // readState is used as an index into the DownloadState constants, so a value
                // outside that range throws ArrayIndexOutOfBoundsException. Any state other than
                // DOWNLOAD_FINISH leaves the tap without effect.
                DownloadState book = DownloadState.values()[bookItem.readState];
                if(book == DownloadState.DOWNLOAD_FINISH)
                {
                    if(bookItem.imageUrl2 != null && bookItem.imageUrl2.endsWith(".zip"))
                    {
                        // A finished download still stored as a .zip is unpacked first, and the
                        // path unzipFile returns is written back to the book and saved through the
                        // shelf manager.
                        bookItem.imageUrl2 = BookAddHelper.unzipFile(bookItem.imageUrl2);
                        BookshelfManagerHolder.instance.updateBook(bookItem);
                    }
                    // A result of -1 is shown to the user as the downloaded file having been lost.
                    if(this.owner.model.openDownloadedBook(bookItem) == -1)
                    {
                        Toast mToast = Toast.makeText(this.owner.context,
                                this.owner.context.getString(R.string.download_complete_file_lost_alert_msg),
                                Toast.LENGTH_SHORT);
                        mToast.show();
                    }
                }
            }
        }
    }
}
