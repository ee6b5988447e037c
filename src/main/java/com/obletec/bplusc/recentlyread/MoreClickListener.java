/*
 * Opens the full recently-read list screen when the block's entry area is tapped, then records a
 * statistics event through the owning activity.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.util.StatisticsHelper;

final class MoreClickListener implements View.OnClickListener {
    final RecentlyReadBlock owner;

    MoreClickListener(RecentlyReadBlock block) {
        owner = block;
    }

    @Override
    public final void onClick(View view) {
        // The block's own context starts the screen, and the block is always built with a
        // CMActivity context.
        Intent intent = new Intent(owner.getContext(),
                RecentlyReadMoreActivity.class);
        owner.getContext().startActivity(intent);
        StatisticsHelper.onEvent(owner.activity,
                "bookshelf_clickRecentlyRead_enterReaderList");
    }
}
