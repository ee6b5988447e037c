/*
 * Decides what a single tap on an interactive page does by testing its coordinates against the
 * PageRecordPool singleton's regions.
 */
package com.obletec.bplusc.reader.page;

import com.obletec.bplusc.reader.book.OnTapListener;
import com.obletec.bplusc.reader.book.PageRecordPool;
import com.obletec.bplusc.reader.book.ReaderInteractiveHandler;

final class PageAreaCallback implements OnTapListener
{
    final InteractivePage page;
    
    PageAreaCallback(InteractivePage interactivePage)
    {
        this.page = interactivePage;
    }

    @Override
    public final boolean onSingleTap(int x, int y)
    {
        if (page.clientInteraction != null)
        {
            // Ad bounds are tested first, so a point inside both regions returns isFullScreen and
            // does not reach handleAdRemoveClick. Without a client interaction every tap returns
            // false.
            if (PageRecordPool.getInstance().isInAdBounds(x, y))
            {
                return ReaderInteractiveHandler.isFullScreen();
            }
            else if (PageRecordPool.getInstance().isInClickableArea(x, y))
            {
                return page.clientInteraction.handleAdRemoveClick();
            }
        }
        return false;
    }
    
}
