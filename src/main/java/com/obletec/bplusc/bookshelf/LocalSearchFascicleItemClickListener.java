/*
 * Opens a chapter picked from a fascicle result list in the reader. The chapter's downloaded file
 * path in imageUrl2 is checked first, and a missing file produces a short warning toast instead.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;

import java.io.File;

final class LocalSearchFascicleItemClickListener implements AdapterView.OnItemClickListener
{
    final LocalSearchResultFascicleActivity activity;
    
    LocalSearchFascicleItemClickListener(LocalSearchResultFascicleActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The clicked position indexes straight into the activity's fascicle adapter.
        ShelfBook bookItem = activity.fascicleAdapter.getChapter(position);
        // The downloaded file is checked on disk before opening. imageUrl2 must be non-null for
        // this check. A null intent from createReaderIntent opens nothing.
        if (!new File(bookItem.imageUrl2).exists())
        {
            Toast warning = Toast.makeText(activity.context,
                    activity.context.getString(R.string.download_complete_file_lost_alert_msg), Toast.LENGTH_SHORT);
            warning.show();
        } else
        {
            Intent intent = LocalSearchResultFascicleActivity.createReaderIntent(activity, bookItem);
            if (intent != null)
            {
                // The reader is launched through the activity's stored context rather than the
                // clicked view's context.
                activity.context.startActivity(intent);
            }
        }
        
    }
}
