/*
 * Probes read access to contacts data with a plain query. If the query throws, message -2 is sent
 * to the activity's contactsHandler; on success nothing is sent.
 */
package com.obletec.bplusc.reader.ui.share;

import android.provider.ContactsContract;

/**
 * Checking the permission.
 * 
 */
final class PermissionCheckRunnable implements Runnable {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    PermissionCheckRunnable(final ContactsActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        try {
            activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            activity.contactsHandler.sendEmptyMessage(-2);
        }
    }
}
