/*
 * LoginRequiredAction that opens the PresentBook screen with the book's name and content id when
 * the network is connected. Offline, it shows a long network-error toast and starts nothing.
 * Unlike the web tasks, it makes no prepareWebLaunch call first.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.ui.PresentBook;

final class PresentBookTask extends LoginRequiredAction
{
    final BookReader reader;

    PresentBookTask(BookReader bookReader)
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
        Intent intent = new Intent(this.reader, PresentBook.class);
        intent.putExtra("book_name", this.reader.bookName);
        intent.putExtra("book_id", this.reader.contentId);
        this.reader.startActivity(intent);
    }
}
