/*
 * Handles the end of contact loading on the handler's thread. Message 0 restores checks on loaded
 * and recent contacts that match selectedContacts by name and address, refreshes the lists,
 * dismisses progress and may start paged server requests. Message -1 only dismisses progress, and
 * -2 shows a permission toast and closes the screen. The contact lists, sourcePage, presentBook
 * and pageSize it reads and writes all live on the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * Loading contacts.
 * 
 */
final class LoadHandler extends Handler {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    LoadHandler(final ContactsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int id = msg.what;
        switch (id) {
            case 0:
                try {
                    // For sourcePage 2, recent contacts and restored checks are skipped, and the
                    // lists are only refreshed when contacts exist.
                    if (activity.sourcePage != 2 && activity.contacts != null) {

                        // getRecentContacts returns null when nothing is stored. Otherwise its
                        // entries are the AddressInfo objects of contacts whose name and phone
                        // match a stored recent entry, hence the null check below.
                        activity.recentContacts = ContactLoader.getRecentContacts(activity
                                .getBaseContext(), activity.contacts);

                        if (activity.selectedContacts != null) {
                            if (activity.contacts != null && activity.contacts.size() > 0) {
                                // Every loaded entry matching a previously selected contact is
                                // checked, not only the first match.
                                for (int i = 0; i < activity.selectedContacts.size(); i++) {
                                    final String name = ((AddressInfo) activity.selectedContacts
                                            .get(i)).getName();
                                    final String address = ((AddressInfo) activity.selectedContacts
                                            .get(i)).getAddress();
                                    for (int j = 0; j < activity.contacts.size(); j++) {
                                        if (((AddressInfo) activity.contacts.get(j)).getName()
                                                .equalsIgnoreCase(name)
                                                && ((AddressInfo) activity.contacts.get(j))
                                                        .getAddress().equalsIgnoreCase(address)) {
                                            ((AddressInfo) activity.contacts.get(j)).setChecked(true);
                                        }
                                    }
                                }
                            }
                            // This repeats the marking on the recent list so both lists show the
                            // earlier selection.
                            if (activity.recentContacts != null
                                    && activity.recentContacts.size() > 0) {
                                for (int i = 0; i < activity.selectedContacts.size(); i++) {
                                    final String name = ((AddressInfo) activity.selectedContacts
                                            .get(i)).getName();
                                    final String address = ((AddressInfo) activity.selectedContacts
                                            .get(i)).getAddress();
                                    for (int j = 0; j < activity.recentContacts.size(); j++) {
                                        if (((AddressInfo) activity.recentContacts.get(j))
                                                .getName().equalsIgnoreCase(name)
                                                && ((AddressInfo) activity.recentContacts.get(j))
                                                        .getAddress().equalsIgnoreCase(address)) {
                                            ((AddressInfo) activity.recentContacts.get(j))
                                                    .setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                        // refresh the lists after loading the contacts
                        activity.refreshContactLists();
                    } else if (activity.sourcePage == 2 && activity.contacts != null) {
                        activity.refreshContactLists();
                    }
                    // dismiss the progress
                    activity.dismissProgress();
                    // Paging starts for any sourcePage other than 2, and for 2 only when
                    // presentBook is set. ResponseHandler requests further pages only while
                    // pageSize is not -1, so -1 here waits for a descriptions response to set it.
                    if (activity.sourcePage != 2 || activity.presentBook) {
                        // set page size to default -1
                        activity.pageSize = -1;
                        // send the request to load next page
                        activity.loadNextPage();
                    }
                } catch (final Exception e) {
                    // Any failure while marking or refreshing still dismisses the progress, but no
                    // paging is started.
                    e.printStackTrace();
                    activity.dismissProgress();
                }
                break;
            case -1:
                // dismiss the progress
                activity.dismissProgress();
                break;
            case -2:
                // This matches the -2 that PermissionCheckRunnable sends when querying contacts
                // data throws.
                Toast.makeText(
                        activity.getBaseContext(),
                        activity.getResources().getString(R.string.contact_insufficient_permissions),
                        Toast.LENGTH_LONG).show();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
