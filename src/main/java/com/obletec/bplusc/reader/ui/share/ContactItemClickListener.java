/*
 * Handles a tap on a contact search result. It clears the search text, adds the tapped contact
 * (read from the row's tag) to the activity's selected list, hides the results and redraws the
 * selected contacts, or shows a toast when 50 are already chosen.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * 联系人搜索结果列表点击监听器
 * 
 */
final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ContactItemClickListener(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void onItemClick(final AdapterView<?> list, final View view, final int position, final long id) {
        // The search field is cleared before the limit check, so it empties even when the contact
        // is rejected.
        activity.contactEditText.setText(null);
        // The cap is 50: with 49 selected a tap adds the 50th, with 50 it shows the limit toast
        // with 50 filled into the message.
        if (activity.selectedContacts.size() < 50) {
            AddressInfo info = (AddressInfo) view.getTag();
            // Entries with the same name and address, compared ignoring case, are taken out so
            // that the re-added contact appears once, at the end of the list.
            for (int i = 0; i < activity.selectedContacts.size(); i++) {
                if (activity.selectedContacts.get(i).getName().equalsIgnoreCase(info.getName())
                    && activity.selectedContacts.get(i).getAddress().equalsIgnoreCase(info.getAddress())) {
                    activity.selectedContacts.remove(i);
                }
            }
            activity.selectedContacts.add(info);

            activity.searchResultLayout.setVisibility(View.GONE);

            // Old chips are cleared so that showSelectedContacts can rebuild them from the whole
            // list.
            if (activity.selectedContactsLayout != null && activity.selectedContactsLayout.getChildCount() > 0) {
                activity.selectedContactsLayout.removeAllViews();
            }

            activity.showSelectedContacts(activity.selectedContacts);
        }
        else {
            String str = String.format(activity.getResources().getString(
                R.string.share_number_reach_max), Integer.valueOf(50));
            Toast toast = Toast.makeText(activity.getBaseContext(), str, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
