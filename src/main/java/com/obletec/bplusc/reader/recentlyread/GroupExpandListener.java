/*
 * Keeps at most one group open: when a group expands, every other index in noteGroups is collapsed
 * in the owner's list. For example, expanding group 2 of 4 collapses groups 0, 1 and 3.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    GroupExpandListener(MySpaceNoteView view) {
        super();
        this.owner = view;
    }

    final MySpaceNoteView owner;

    @Override
    public final void onGroupExpand(int groupPosition) {
        for (int i = 0; i < this.owner.noteGroups.size(); ++i) {
            if (groupPosition != i) {
                this.owner.noteList.collapseGroup(i);
            }
        }
    }
}
