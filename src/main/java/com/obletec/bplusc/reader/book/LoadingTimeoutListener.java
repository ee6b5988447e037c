/*
 * On the loading timeout it logs and calls cancelLoading on the reader, the same path
 * LoadingCancelListener takes for a user cancel.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.OnTimeoutCallback;

final class LoadingTimeoutListener implements OnTimeoutCallback {
    final BookReader reader;

    LoadingTimeoutListener(BookReader bookreader) {
        super();
        reader = bookreader;
    }

    @Override
    public final void onTimeout() {
        Logger.info("", "zxc loading timeOut()");
        reader.cancelLoading();
    }
}
