/*
 * LoginRequiredAction that shows a ScoringDialogFragment for the current book when online, or a
 * long network-error toast when offline.
 */
package com.obletec.bplusc.reader.book;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ScoringDialogFragment;

final class ScoringDialogTask extends LoginRequiredAction
{
    final BookReader reader;

    ScoringDialogTask(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void execute()
    {
        if (!NetState.getInstance().isConnected())
        {
            Toast.makeText(this.reader, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        ScoringDialogFragment instance = ScoringDialogFragment.newInstance(this.reader.contentId);
        // The fragment is added only if it is not already added, under the tag "scoring" and with
        // no container view. commit schedules the transaction rather than running it at once.
        if (!instance.isAdded())
        {
            FragmentTransaction transaction = this.reader.getSupportFragmentManager().beginTransaction();
            transaction.add(instance, "scoring");
            transaction.commit();
        }
    }
}
