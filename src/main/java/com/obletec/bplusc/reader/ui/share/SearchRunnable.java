package com.obletec.bplusc.reader.ui.share;

import java.util.ArrayList;

/**
 * SearchRunnable.
 * 
 */
final class SearchRunnable implements Runnable {
    /**
     * The host.
     */
    final SearchTextWatcher watcher;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    SearchRunnable(final SearchTextWatcher owner) {
        super();
        this.watcher = owner;
    }

    /**
     * Runs off the main thread and replaces activity.searchResults; the outcome is sent as message
     * 0 when found, 1 when none, -1 on failure. A search that SearchTextWatcher (under the same
     * lock) or the screen's close has interrupted replaces nothing and sends no 0 or 1.
     */
    @Override
    public void run() {
        try {
            // Built in a list of its own: the search adapter may still show the list in
            // searchResults, which is replaced only when the results are complete.
            final ArrayList<AddressInfo> results = ContactFinder.findContacts(watcher.activity
                    .getBaseContext(), watcher.activity.keyword);
            // Checked and selected flags are copied from the first contact with the same name and
            // address, ignoring case, so a result shows the same state as in the full list.
            if (results != null
                    && results.size() > 0) {
                // keep the states of the matched contacts.
                for (int i = 0; i < results.size(); i++) {
                    final String name = ((AddressInfo) results
                            .get(i)).getName();
                    final String address = ((AddressInfo) results
                            .get(i)).getAddress();
                    // A null contacts list throws here and is reported as -1 through the catch.
                    for (int j = 0; j < watcher.activity.contacts.size(); j++) {
                        if (((AddressInfo) watcher.activity.contacts.get(j))
                                .getName().equalsIgnoreCase(name)
                                && ((AddressInfo) watcher.activity.contacts
                                        .get(j)).getAddress()
                                        .equalsIgnoreCase(address)) {
                            ((AddressInfo) results
                                    .get(i)).setChecked(((AddressInfo) watcher.activity.contacts
                                    .get(j)).isChecked());
                            ((AddressInfo) results
                                    .get(i)).setSelected(((AddressInfo) watcher.activity.contacts
                                    .get(j)).isSelected());
                            break;
                        }
                    }
                }
                // found the matched contacts
                synchronized (watcher) {
                    if (!Thread.currentThread().isInterrupted()) {
                        watcher.activity.searchResults = results;
                        watcher.activity.searchHandler
                                .sendEmptyMessage(0);
                    }
                }
            } else {
                // no matched contacts
                synchronized (watcher) {
                    if (!Thread.currentThread().isInterrupted()) {
                        watcher.activity.searchResults = results;
                        watcher.activity.searchHandler
                                .sendEmptyMessage(1);
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            watcher.activity.searchHandler
                    .sendEmptyMessage(-1);
        }
    }
}
