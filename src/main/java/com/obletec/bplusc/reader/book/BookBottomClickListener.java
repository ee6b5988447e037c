/*
 * Routes clicks on the reward, monthly ticket and comment buttons of a BookBottomMrc to its
 * listener's advance, open and close methods. It logs a statistics event for each of those three
 * buttons.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.view.View;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StatisticsHelper;

final class BookBottomClickListener implements View.OnClickListener
{
    final BookBottomMrc owner;
    
    BookBottomClickListener(BookBottomMrc owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view)
    {
        Context context = null;
        switch (view.getId())
        {
            case R.id.book_bottom_reward:
                // The statistics event below is logged even when no listener is set. Clicks on any
                // other view id fall to the default case and do nothing.
                if (owner.listener != null)
                {
                    owner.listener.advance();
                }
                context = owner.context;
                StatisticsHelper.onEvent(context, "bookReaderPage_chapterEndRewards");
                break;

            case R.id.book_bottom_ticket:
                if (owner.listener != null)
                {
                    owner.listener.open();
                }
                context = owner.context;
                StatisticsHelper.onEvent(context, "bookReaderPage_chapterEndMonthlyTicket");
                break;

            case R.id.book_bottom_comment:
                if (owner.listener != null)
                {
                    owner.listener.close();
                }
                context = owner.context;
                StatisticsHelper.onEvent(context, "bookReaderPage_chapterEndComment");
                break;

            default:
                break;
        }
    }
}
