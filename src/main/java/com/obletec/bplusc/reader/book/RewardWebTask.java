/*
 * LoginRequiredAction whose execute opens a CommonWebPage built from PaperUtils.getPaperUrl with
 * selector 6 and the book's content id. When offline it shows a long network-error toast and stops
 * before BookReader.prepareWebLaunch is called.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;

final class RewardWebTask extends LoginRequiredAction
{
    final BookReader reader;

    RewardWebTask(BookReader bookReader)
    {
        this.reader = bookReader;
    }

    @Override
	public final void execute()
    {
        if (!NetState.getInstance().isConnected())
        {
            Toast.makeText(this.reader.context, this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
            return;
        }
        BookReader.prepareWebLaunch(this.reader);
        // The static BookReader.instance serves as the intent's context, while this reader starts
        // the activity.
        Intent intent = new Intent(BookReader.instance, CommonWebPage.class);
        intent.putExtra("URL", PaperUtils.getPaperUrl(6, this.reader.contentId));
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        this.reader.startActivity(intent);
    }
}
