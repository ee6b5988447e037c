/*
 * An action based on LoginRequiredAction. Its execute asks the reader to request online content
 * when the network is connected, and otherwise only shows a long network error toast.
 */
package com.obletec.bplusc.reader.book;

import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginRequiredAction;

final class OnlineLoadTask extends LoginRequiredAction {
    final BookReader bookReader;
    /**
     * 构造函数
     * @param b 上一级activity
     */
    OnlineLoadTask(BookReader b) {
        this.bookReader = b;
    }

    @Override
    public void execute() {
        if( !NetState.getInstance().isConnected())
        {
            Toast.makeText(bookReader.context, bookReader.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
        }
        else 
        {
            bookReader.requestOnlineContent();
        }
        
    }
}
