/*
 * Handles a tap on a row of the full contact list by toggling that contact's checked state and
 * keeping the shared selection in ContactsActivity consistent. The row's position and its
 * ContactViewHolder come from the view tags that ContactsAdapter.getView sets. Contacts are
 * matched across lists by case-insensitive name and phone, read from the row's text views.
 * Depending on activity.sourcePage, the selection is either capped at 50 entries or reduced to a
 * single contact. The new state is mirrored into recentContacts, and updateButtonStates runs at
 * the end unless the tap is rejected early.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

final class ContactSelectClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    ContactSelectClickListener(ContactsActivity context)
    {
        activity = context;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Both tags are written together in ContactsAdapter.getView. A row without them has no
        // known data index or holder, so the tap is ignored without touching the selection or the
        // button states.
        if ((view.getTag(R.id.tag_first) == null) || (view.getTag(R.id.tag_second) == null))
        {
            return;
        }

        ContactViewHolder holder = null;
        int dataIndex = (Integer) view.getTag(R.id.tag_first);
        holder = (ContactViewHolder) view.getTag(R.id.tag_second);

        // A position tag outside activity.contacts changes no selection state, but the tap still
        // reaches updateButtonStates.
        if (dataIndex < activity.contacts.size())
        {
            // The new state is the inverse of the model item's checked flag, not of the checkbox,
            // which is not clickable and only mirrors the model.
            boolean selected = (!((AddressInfo) activity.contacts.get(dataIndex)).isChecked());
            holder.checkBox.setChecked(selected);
            if (selected)
            {
                // 如果之前已经选中，则不需重复添加到列表
                boolean isExisted = false;
                for (int i = 0; i < activity.selectedContacts.size(); i++)
                {
                    String selectContactName = activity.selectedContacts.get(i).getName();
                    String selectContactPhone = activity.selectedContacts.get(i).getAddress();
                    String currentName = holder.nameView.getText().toString();
                    String currentPhone = holder.phoneView.getText().toString();

                    if (selectContactName.equalsIgnoreCase(currentName)
                            && selectContactPhone.equalsIgnoreCase(currentPhone))
                    {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted)
                {
                    // source page 1 limits the count, source page 2 keeps a single selection
                    if (1 == activity.sourcePage)
                    {
                        // The cap is checked before adding. With 49 selected, the contact is added
                        // to make 50. With 50 selected, the checkbox is reverted and the method
                        // returns before the model flag or updateButtonStates is touched.
                        if (activity.selectedContacts.size() >= 50)
                        {
                            holder.checkBox.setChecked(false);
                            String msg = String.format(activity.getResources().getString(
                                    R.string.share_number_reach_max), 50);
                            Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                    }
                    else if (2 == activity.sourcePage)
                    {
                        // In single-selection mode any earlier choice is dropped before the new
                        // one is added, so selectedContacts ends with one entry.
                        if (activity.selectedContacts.size() > 0)
                        {
                            Logger.error("ShareContacts", "temp   "
                                    + (activity.selectAllBox != null && activity.selectAllBox.isChecked())
                                    + "  checked --- >>  " + holder.checkBox.isChecked());
                            if (activity.selectAllBox != null)
                            {
                                // selectAllBox holds the checkbox of the previously chosen row
                                // (assigned below), so unchecking it clears the old tick on
                                // screen. selectedIndex likewise points at the old model item.
                                activity.selectAllBox.setChecked(false);
                            }
                            holder.checkBox.setChecked(true);
                            if (-1 != activity.selectedIndex)
                            {
                                activity.contacts.get(activity.selectedIndex).setChecked(false);
                            }
                            activity.selectedContacts.clear();
                        }
                    }

                    activity.selectedContacts.add(activity.contacts.get(dataIndex));
                }

                // These are recorded even when the contact was already in the list, so the next
                // single-selection tap knows which checkbox and model item to clear.
                activity.selectAllBox = holder.checkBox;
                activity.selectedIndex = dataIndex;
            } 
            else
            {
                // Only the first entry whose name and phone match the row, ignoring case, is
                // removed.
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
            activity.contacts.get(dataIndex).setChecked(selected);

            // In single-selection mode every other model item is forced unchecked and the adapter
            // is refreshed. This also clears ticks on rows other than the one tracked by
            // selectAllBox.
            if (selected && (2 == activity.sourcePage))
            {
                for (int m = 0; m < activity.contacts.size(); m++)
                {
                    if (m != dataIndex)
                    {
                        activity.contacts.get(m).setChecked(!selected);
                    }
                }
                activity.contactAdapter.notifyDataSetChanged();
            }

            // 同步选择状态到“最近联系人”列表中
            if (null != activity.recentContacts && activity.recentContacts.size() > 0)
            {
                if (null != activity.recentAdapter)
                {
                    // Every recent contact with the same name and phone takes the new state, and
                    // the recent adapter is refreshed once per match.
                    for (int j = 0; j < activity.recentContacts.size(); j++)
                    {
                        String recentContactName = activity.recentContacts.get(j).getName();
                        String recentContactPhone = activity.recentContacts.get(j).getAddress();
                        String currentName = holder.nameView.getText().toString();
                        String currentPhone = holder.phoneView.getText().toString();

                        if (recentContactName.equalsIgnoreCase(currentName)
                            && recentContactPhone.equalsIgnoreCase(currentPhone))
                        {
                            activity.recentContacts.get(j).setChecked(selected);
                            activity.recentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        
        activity.updateButtonStates();
    }
}
