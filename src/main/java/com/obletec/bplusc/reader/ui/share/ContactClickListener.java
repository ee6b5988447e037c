/*
 * Toggles a contact's selection when a row of the search result list is tapped. It updates the
 * checkbox, the activity's selectedContacts, and the checked flags in searchResults, contacts and
 * recentContacts, then refreshes the confirm buttons. A contact is identified only by name and
 * phone, compared case-insensitively with the row's displayed text. sourcePage decides the mode: 2
 * allows one selection at a time and 1 allows up to 50. Each list whose flags change has its
 * adapter notified.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * Listener for ContactListView.
 * 
 */
final class ContactClickListener implements AdapterView.OnItemClickListener {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    ContactClickListener(final ContactsActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        // The row carries its position in searchResults under tag_first and its ContactViewHolder
        // under tag_second. A row without tag_first is ignored entirely, and updateButtonStates is
        // not called for it.
        if (view.getTag(R.id.tag_first) != null) {
            final int index = (Integer) view.getTag(R.id.tag_first);
            final ContactViewHolder holder = (ContactViewHolder) view.getTag(R.id.tag_second);
            // An index past the end of searchResults skips every state change, but the buttons are
            // still refreshed below.
            if (index < activity.searchResults.size()) {
                // The new state is the opposite of the flag stored on the AddressInfo, not of the
                // checkbox's current look.
                boolean isCheck = false;
                // if the contact has checked then cancel the check
                if (((AddressInfo) activity.searchResults.get(index)).isChecked()) {
                    isCheck = false;
                } else {
                    isCheck = true;
                }
                holder.checkBox.setChecked(isCheck);
                if (isCheck) {
                    boolean hasSelected = false;
                    // This finds whether the tapped contact is already in selectedContacts by name
                    // and address. If it is, it is not added a second time.
                    for (int i = 0; i < activity.selectedContacts.size(); i++) {
                        if (((AddressInfo) activity.selectedContacts.get(i)).getName()
                                .equalsIgnoreCase(holder.nameView.getText().toString())
                            && ((AddressInfo) activity.selectedContacts.get(i)).getAddress()
                                .equalsIgnoreCase(holder.phoneView.getText().toString())) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) {
                        switch (activity.sourcePage) {
                            // sourcePage 2 allows a single selection. The checkbox remembered in
                            // selectAllBox is unchecked and the list is cleared before the new
                            // contact is added. The current box is checked again afterwards
                            // because selectAllBox may be this same view.
                            case 2: {
                                if (activity.selectedContacts.size() > 0) {
                                    Logger.debug("bob", "temp   "
                                            + activity.selectAllBox.isChecked()
                                            + "  checked --- >>  "
                                            + holder.checkBox.isChecked());
                                    if (activity.selectAllBox != null) {
                                        activity.selectAllBox.setChecked(false);
                                    }
                                    holder.checkBox.setChecked(true);
                                    activity.selectedContacts.clear();
                                }
                                break;
                            }
                            case 1: {
                                // sourcePage 1 caps the selection at 50. With 50 already selected,
                                // tapping a 51st contact resets its checkbox and shows a toast
                                // with 50 formatted into share_number_reach_max. It then returns
                                // before any flag, list or button is updated.
                                if (activity.selectedContacts.size() >= 50) {
                                    // stop selecting contacts
                                    holder.checkBox.setChecked(false);
                                    final String hint = String.format(activity
                                            .getResources().getString(
                                            R.string.share_number_reach_max),
                                            50);
                                    Toast.makeText(activity.getBaseContext(), hint,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // The same AddressInfo object held by searchResults is added, so the
                        // setChecked call below also marks the selected entry.
                        activity.selectedContacts.add((AddressInfo) activity.searchResults
                                .get(index));
                    }
                    // These are remembered even when the contact was already selected, so the next
                    // single-mode tap unchecks this box.
                    activity.selectAllBox = holder.checkBox;
                    activity.selectedIndex = index;
                } else {
                    // Unchecking removes only the first entry whose name and address match.
                    for (int i = 0; i < activity.selectedContacts.size(); i++) {
                        if (((AddressInfo) activity.selectedContacts.get(i)).getName()
                                .equalsIgnoreCase(holder.nameView.getText().toString())
                            && ((AddressInfo) activity.selectedContacts.get(i)).getAddress()
                                .equalsIgnoreCase(holder.phoneView.getText().toString())) {
                            activity.selectedContacts.remove(i);
                            break;
                        }
                    }
                }

                // set the isCheck value for the select one.
                ((AddressInfo) activity.searchResults.get(index)).setChecked(isCheck);

                final int contactsSize = activity.contacts.size();
                final int resultsSize = activity.searchResults.size();
                // In single mode, every other search row is cleared so that at most one shows as
                // checked. Rows matching the tapped name and phone take isCheck.
                if (activity.sourcePage == 2
                    && activity.searchResults != null
                    && resultsSize > 0) {
                    final String name = holder.nameView.getText().toString();
                    final String phone = holder.phoneView.getText().toString();
                    for (int i = 0; i < resultsSize; i++) {
                        final String listName = ((AddressInfo) activity.searchResults.get(i))
                                .getName();
                        final String listPhone = ((AddressInfo) activity.searchResults.get(i))
                                .getAddress();
                        // remain the value for the select side list
                        if (listName.equalsIgnoreCase(name)
                                && listPhone.equalsIgnoreCase(phone)) {
                            ((AddressInfo) activity.searchResults.get(i)).setChecked(isCheck);
                        } else {
                            ((AddressInfo) activity.searchResults.get(i)).setChecked(false);
                        }
                    }
                    activity.searchAdapter.notifyDataSetChanged();
                }

                // refresh the all contacts list
                if (activity.contacts != null && contactsSize > 0) {
                    // This mirrors single mode onto the full contact list: the match takes isCheck
                    // and every other entry is cleared.
                    if (activity.sourcePage == 2) {
                        final String name = holder.nameView.getText().toString();
                        final String phone = holder.phoneView.getText().toString();
                        for (int i = 0; i < contactsSize; i++) {
                            final String listName = ((AddressInfo) activity.contacts.get(i))
                                    .getName();
                            final String listPhone = ((AddressInfo) activity.contacts.get(i))
                                    .getAddress();
                            if (listName.equalsIgnoreCase(name)
                                    && listPhone.equalsIgnoreCase(phone)) {
                                ((AddressInfo) activity.contacts.get(i)).setChecked(isCheck);
                            } else {
                                ((AddressInfo) activity.contacts.get(i)).setChecked(false);
                            }
                        }
                        activity.contactAdapter.notifyDataSetChanged();
                    } else if (activity.sourcePage == 1) {
                        // In sourcePage 1, only matching entries change and other selections stay
                        // checked. The adapter is notified once per match.
                        for (int i = 0; i < activity.contacts.size(); i++) {
                            final String listName = ((AddressInfo) activity.contacts.get(i))
                                    .getName();
                            final String name = holder.nameView.getText().toString();
                            final String listPhone = ((AddressInfo) activity.contacts.get(i))
                                    .getAddress();
                            final String phone = holder.phoneView.getText().toString();
                            if (listName.equalsIgnoreCase(name)
                                    && listPhone.equalsIgnoreCase(phone)) {
                                ((AddressInfo) activity.contacts.get(i)).setChecked(isCheck);
                                activity.contactAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // refresh the recent contacts list
                if (activity.recentContacts != null && activity.recentContacts.size() > 0) {
                    // The recent list is updated whatever sourcePage is, and only at matching
                    // entries; other recent entries keep their flags.
                    for (int i = 0; i < activity.recentContacts.size(); i++) {
                        final String listName = ((AddressInfo) activity.recentContacts.get(i))
                                .getName();
                        final String name = holder.nameView.getText().toString();
                        final String listPhone = ((AddressInfo) activity.recentContacts.get(i))
                                .getAddress();
                        final String phone = holder.phoneView.getText().toString();
                        if (listName.equalsIgnoreCase(name)
                                && listPhone.equalsIgnoreCase(phone)) {
                            ((AddressInfo) activity.recentContacts.get(i)).setChecked(isCheck);
                            activity.recentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // refresh the ui of confirm button
            activity.updateButtonStates();
        }
    }
}
