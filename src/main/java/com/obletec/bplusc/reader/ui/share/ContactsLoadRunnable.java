/*
 * Loads the phone's contacts into activity.contacts and reports the outcome to
 * activity.contactsHandler as an empty message. It does no view work itself.
 */
package com.obletec.bplusc.reader.ui.share;

final class ContactsLoadRunnable implements Runnable
{
    final ContactsActivity activity;
    
    ContactsLoadRunnable(ContactsActivity context)
    {
        activity = context;
    }
    
    @Override
    public final void run()
    {
        try
        {
        // The list is assigned before the message is sent, so the handler can read it when it
        // receives 0.
        activity.contacts = ContactLoader
                .getPhoneContacts(activity.getBaseContext());
        // 0: loaded, -1: loading failed
        activity.contactsHandler.sendEmptyMessage(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            activity.contactsHandler.sendEmptyMessage(-1);
        }
    }

}
