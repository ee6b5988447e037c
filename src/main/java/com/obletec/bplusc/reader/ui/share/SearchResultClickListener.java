/*
 * Handles a tap on a row of the recent-contacts list, toggling that contact and updating the
 * shared selection in ContactsActivity. The row's position and holder are read from the tags
 * ContactsAdapter sets. Contacts are matched by case-insensitive name and phone from the row's
 * text views, and the selection is capped at 50 entries. The new state is copied to every matching
 * entry of the full contacts list before updateButtonStates runs.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;

final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    SearchResultClickListener(ContactsActivity context)
    {
        activity = context;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        ContactViewHolder holder = null;
        int dataIndex = (Integer) view.getTag(R.id.tag_first);
        holder = (ContactViewHolder) view.getTag(R.id.tag_second);

        // A position outside recentContacts changes nothing but still refreshes the buttons.
        if (dataIndex < activity.recentContacts.size())
        {
            // The new state is the inverse of the model item's flag, not of the non-clickable
            // checkbox.
            boolean selected = (!((AddressInfo) activity.recentContacts.get(dataIndex)).isChecked());
            holder.checkBox.setChecked(selected);
            if (selected)
            {
                // 如果之前已经选中，则不需重复添加到列表
                boolean isExisted = false;
                for (int i = 0; i < activity.selectedContacts.size(); i++)
                {
                    if (activity.selectedContacts.get(i).getName().equalsIgnoreCase(
                            holder.nameView.getText().toString())
                            && activity.selectedContacts.get(i).getAddress().equalsIgnoreCase(
                                    holder.phoneView.getText().toString()))
                    {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted)
                {
                    // With 49 selected, the contact is added as the 50th. With 50, the checkbox is
                    // reverted and the method returns, leaving the model flag, the full list and
                    // the buttons unchanged.
                    if (activity.selectedContacts.size() < 50)
                    {
                        activity.selectedContacts.add(activity.recentContacts.get(dataIndex));
                    } else
                    {
                        holder.checkBox.setChecked(false);
                        String msg = String.format(activity.getResources().getString(
                                R.string.share_number_reach_max), 50);
                        Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }
            } else
            {
                // Only the first matching entry is removed.
                for (int i = 0; i < activity.selectedContacts.size(); i++)
                {
                    if (activity.selectedContacts.get(i).getName().equalsIgnoreCase(
                            holder.nameView.getText().toString())
                            && activity.selectedContacts.get(i).getAddress().equalsIgnoreCase(
                                    holder.phoneView.getText().toString()))
                    {
                        activity.selectedContacts.remove(i);
                        break;
                    }
                }
            }

            // 设置内存中的item的勾选状态
            activity.recentContacts.get(dataIndex).setChecked(selected);

            // 同步选择状态到全部列表中
            for (int k = 0; k < activity.contacts.size(); k++)
            {
                // Each match in the full list takes the new state so the tick also shows there,
                // and the contacts adapter is refreshed once per match.
                if (activity.contacts.get(k).getName().equalsIgnoreCase(
                        holder.nameView.getText().toString())
                        && activity.contacts.get(k).getAddress().equalsIgnoreCase(
                                holder.phoneView.getText().toString()))
                {
                    activity.contacts.get(k).setChecked(selected);
                    activity.contactAdapter.notifyDataSetChanged();
                }
            }
        }
        
        activity.updateButtonStates();
    }
}
