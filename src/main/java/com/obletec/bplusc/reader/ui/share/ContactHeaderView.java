/*
 * Inflates a header layout holding a title, a recent-contacts section and a contact list, and adds
 * it as this view's single child. Callers reach the list through getContactList, toggle the recent
 * section with hideRecentList and showRecentList, and set styled title text with setTitle.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ContactHeaderView extends LinearLayout {

    private ContactListView contactList;

    private LinearLayout recentLayout;

    private TextView titleView;

    private Context context;

    public ContactHeaderView(final Context cxt) {
        super(cxt);

        this.context = cxt;

        // Inflated with no parent, so the root's layout params are not applied; the tree is
        // attached by addView below.
        View tView = LayoutInflater.from(this.context).inflate(
            R.layout.contact_header_view, null);
        this.contactList = (ContactListView) tView.findViewById(R.id.recent_listview);
        this.recentLayout = (LinearLayout) tView.findViewById(R.id.recent_list_layout);
        this.titleView = (TextView) tView.findViewById(R.id.list_title);
        this.addView(tView);
    }

    public final ContactListView getContactList() {
        return this.contactList;
    }

    /**
     * GONE also frees the section's space in the layout rather than leaving a blank gap.
     */
    public final void hideRecentList() {
        this.recentLayout.setVisibility(View.GONE);
    }

    public final void showRecentList() {
        this.recentLayout.setVisibility(View.VISIBLE);
    }

    public final void setTitle(final Spanned htmlString) {
        this.titleView.setText(htmlString);
    }
}
