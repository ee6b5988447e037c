/*
 * Worker-thread task started by deleteBooks: it runs deleteItemData for each item in list order
 * with one shared deleteFromLocal flag. It then calls finishDelete once, so the progress dialog
 * closes only after the whole batch.
 */
package com.obletec.bplusc.bookshelf;

import java.util.List;

/**
 * <p>Title: DeleteAllRunnable.java</p>.
 */
final class DeleteAllRunnable implements Runnable {
    final BookshelfDeleteHelper helper;
    
    private final List items;
    private final boolean deleteFromLocal;
    
    DeleteAllRunnable(final BookshelfDeleteHelper bookshelfDeleteHelper, final List items, final boolean deleteFromLocal) { 
        super();
        this.helper = bookshelfDeleteHelper;
        this.items = items;
        this.deleteFromLocal = deleteFromLocal;
    }
    
    public final void run() {
        for (int i = 0, size = this.items.size(); i < size; i++) {
            final ScanConfig scanConfig = (ScanConfig) this.items.get(i);
            this.helper.deleteItemData(scanConfig, this.deleteFromLocal);
        }
        
        this.helper.finishDelete();
    }
    
}
