package com.obletec.bplusc.reader.comic;

import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ScoringDialogFragment;

final class ComicDialogTask extends LoginRequiredAction {
    final ComicReader reader;

    ComicDialogTask(ComicReader comicReader) {
        super();
        reader = comicReader;
    }

    @Override
    public final void execute() {
        if (!NetState.getInstance().isConnected())
            reader.comicView.showToast(reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
        else {
            // Builds the scoring dialog for this content and adds it with the tag "dialog". The
            // transaction runs only when the fragment is not added yet, and with no connection no
            // fragment is created.
            final ScoringDialogFragment newFragment = ScoringDialogFragment.newInstance(reader.contentId);
            if (!newFragment.isAdded()) {
                FragmentTransaction ft = reader.getSupportFragmentManager().beginTransaction();
                ft.add(newFragment, "dialog");
                ft.commit();
            }
        }
    }
}
