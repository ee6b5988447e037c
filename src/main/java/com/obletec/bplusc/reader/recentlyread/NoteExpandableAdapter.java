/*
 * Feeds a list of BookNoteList groups to an ExpandableListView. Each group is drawn as a header
 * with an open or closed arrow and its title in brackets, and each child is a note drawn by a
 * BookNoteItem. The groups list is the caller's own list, not a copy, so changes to it appear when
 * the list redraws. clear drops the context, inflater and groups, so call it only once the list no
 * longer asks this adapter for data.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.book.booknote.BookNote;
import com.obletec.bplusc.reader.book.booknote.BookNoteItem;
import com.obletec.bplusc.reader.book.booknote.BookNoteList;
import com.obletec.bplusc.reader.ui.ResourceHelper;

import java.util.ArrayList;

public final class NoteExpandableAdapter extends BaseExpandableListAdapter {
    public NoteExpandableAdapter(MySpaceNoteView noteView, Context context, ArrayList noteGroups) {
        super();
        this.owner = noteView;
        this.context = context;
        // This string is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater =
                (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.groups = noteGroups;
    }

    /**
     * Holds BookNoteList elements, cast on each read. It is package-private, so other classes in
     * this package can replace it.
     */
    ArrayList groups;
    final MySpaceNoteView owner;
    private Context context;
    private LayoutInflater inflater;


    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Returns null when groups is null or groupPosition is past the end; childPosition is
        // passed to getNote without a check.
        BookNote result = null;
        if (this.groups != null) {
            if (groupPosition < this.groups.size()) {
                BookNoteList group = (BookNoteList) this.groups.get(groupPosition);
                result = group.getNote(childPosition);
            }
        }
        return result;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id; for example group 2, child 5 gives 2005. Ids stay
        // distinct only while childPosition is below 1000.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        BookNoteItem item;
        // A new BookNoteItem is tagged with itself, so a recycled view's tag is the item to reuse.
        if (convertView == null) {
            item = new BookNoteItem(this.context);
            item.setTag(item);
        } else {
            item = (BookNoteItem) convertView.getTag();
        }

        // The background is set again on every bind, for new and recycled items alike.
        Drawable bg = this.context.getResources().getDrawable(R.drawable.boolist_list_item_bg);
        item.setBackgroundDrawable(bg);
        Object childObj = this.getChild(groupPosition, childPosition);
        // A null from getChild, as for a missing group, is passed on to bindNote as it is.
        item.bindNote((BookNote) childObj);

        return item;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // No range or null check here, unlike getChild.
        BookNoteList group = (BookNoteList) this.groups.get(groupPosition);
        return group.getNoteCount();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Always null; getGroupView reads the group from groups directly.
        return null;
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 8 is View.GONE; it hides the divider line above the first header.
        int visibility = 8;
        if (convertView == null) {
            // Inflated with no parent and tagged with itself, so for a recycled view the tag is
            // that same view.
            convertView = this.inflater.inflate(R.layout.myspace_note_group, ((ViewGroup)null));
            convertView.setTag(convertView);
        } else {
            convertView = ((View)convertView.getTag());
        }
        ImageView indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
        // The arrow image follows the expanded state each time the header is drawn.
        if (isExpanded) {
            indicator.setImageDrawable(this.context.getResources().getDrawable(R.drawable.expandlist_open));
        } else {
            indicator.setImageDrawable(this.context.getResources().getDrawable(R.drawable.expandlist_close));
        }

        LinearLayout line = (LinearLayout) convertView.findViewById(R.id.booknote_line);
        // The divider line shows above every header except the first.
        if (groupPosition == 0) {
            line.setVisibility(visibility);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        TextView titleText = (TextView) convertView.findViewById(R.id.myspace_note_group_item_data);
        titleText.setVisibility(View.VISIBLE);
        Drawable bg = this.context.getResources().getDrawable(R.drawable.boolist_list_item_bg);
        convertView.setBackgroundDrawable(bg);
        int color = ResourceHelper.getColor(R.color.Unite_Black_Text);
        titleText.setTextColor(color);
        BookNoteList list = (BookNoteList) this.groups.get(groupPosition);
        String title = list.getTitle();
        // The title is wrapped in a pair of bracket characters; a null title becomes the text
        // "null" between them.
        String displayText = "\u300A" + title + "\u300B";
        titleText.setText(displayText);
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // False, because ids are built from positions and change when groups move.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Drops all references; the adapter cannot serve data after this.
     */
    public final void clear() {
        this.context = null;
        this.inflater = null;
        this.groups = null;
    }
}
