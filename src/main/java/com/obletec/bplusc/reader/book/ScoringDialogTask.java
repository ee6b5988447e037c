package com.obletec.bplusc.reader.book;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ScoringDialogFragment;

/**
 * After login, opens the scoring dialog for the current book, or shows a long network toast when
 * offline.
 */
final class ScoringDialogTask extends LoginRequiredAction
{
    final BookReader reader;

    ScoringDialogTask(BookReader reader2)
    {
        this.reader = reader2;
    }

    @Override
	public final void execute()
    {
        if (!NetState.getInstance().isConnected())
        {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this.reader, this.reader.getString(R.string.network_error_hint), 1).show();
            return;
        }
        ScoringDialogFragment instance = ScoringDialogFragment.newInstance(this.reader.contentId);
        if (!instance.isAdded())
        {
            FragmentTransaction transaction = this.reader.getSupportFragmentManager().beginTransaction();
            // Added under tag "scoring" with no container view.
            transaction.add(instance, "scoring");
            transaction.commit();
        }
    }
}
