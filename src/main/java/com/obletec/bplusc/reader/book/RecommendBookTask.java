/*
 * LoginRequiredAction that opens RecommendBook for the current book, passing its name, content id
 * and current chapter id. Without a connection, it shows a long network-error toast instead.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.RecommendBook;

final class RecommendBookTask extends LoginRequiredAction
{
    final BookReader reader;

    RecommendBookTask(BookReader bookReader)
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
        // No prepareWebLaunch call precedes this launch, unlike the CommonWebPage tasks.
        Intent intent = new Intent(this.reader, RecommendBook.class);
        intent.putExtra("BOOKNAME_TAG", this.reader.bookName);
        intent.putExtra("CONTENT_ID_TAG", this.reader.contentId);
        intent.putExtra("CHAPTER_ID_TAG", this.reader.chapterId);
        this.reader.startActivity(intent);
    }
}
