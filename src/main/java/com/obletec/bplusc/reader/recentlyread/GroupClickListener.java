/*
 * On a group header tap, posts message 0 to the owner's handler 10 ms later; the false return
 * leaves expand or collapse to the list.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    GroupClickListener(MySpaceNoteView view) {
        super();
        this.owner = view;
    }

    final MySpaceNoteView owner;

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        this.owner.handler.sendEmptyMessageDelayed(0, 10L);
        return false;
    }
}
