/*
 * Runs ContactsActivity.runContactsTask with the first XmlDocument argument on the AsyncTask
 * worker thread, then calls onContactsTaskFinished on the UI thread in onPostExecute. Exceptions
 * from either call are printed and swallowed, so a failed background step still leads to the
 * finishing call.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.AsyncTask;

import com.obletec.bplusc.presenter.xml.XmlDocument;

final class ContactsTask extends AsyncTask
{
    final ContactsActivity activity;
    
    private ContactsTask(ContactsActivity context)
    {
        activity = context;
    }

    ContactsTask(ContactsActivity context, byte marker)
    {
        this(context);
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return processTask((XmlDocument[]) params);
    }

    private Void processTask(XmlDocument... params)
    {
        try
        {
            // When no document is passed, the background step does nothing, but
            // onContactsTaskFinished still runs.
            if ((null != params) && (params.length > 0))
            {
                activity.runContactsTask(params[0]);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute((Void) result);

        try
        {
            activity.onContactsTaskFinished();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
