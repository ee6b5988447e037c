package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Title: DismissHandler.java</p>.
 */
final class DismissHandler extends Handler {
    /**
     * parent object.
     */
    final BookshelfDeleteHelper helper;
    
    /**
     * DismissHandler.
     * @param bookshelfDeleteHelper parent
     */
    DismissHandler(final BookshelfDeleteHelper bookshelfDeleteHelper) {
        super();
        
        this.helper = bookshelfDeleteHelper;
    }

    /**
     * handler message.
     * @param msg Message.
     */
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        this.helper.hideProgress();
    }
}
