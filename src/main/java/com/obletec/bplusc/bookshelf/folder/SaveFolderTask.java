/*
 * Runs on a worker thread to create a folder. It picks a key that the folder cache does not know
 * yet, saves the folder with the typed name as its path, points each of the dialog's items at that
 * key and applies them through BookshelfManager. It then writes the folder again and posts what 8
 * to the dialog's handler, with arg1 set to 1 on success and 0 otherwise.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.os.Message;

import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.ScanConfig;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.daoframework.Folder;

import java.util.Iterator;

final class SaveFolderTask implements Runnable {
    final FolderNewAlertDialog outer;
    private final String folderName;

    SaveFolderTask(FolderNewAlertDialog folderNewAlertDialog, String name) {
        this.outer = folderNewAlertDialog;
        this.folderName = name;
    }

    @Override
    public final void run() {
        Folder folder = new Folder();
        String name;

        BookshelfManager.getInstance();

        // Generate a key from the current time plus five random digits until an unused one is found.
        while (true) {
            StringBuilder nameBuilder = new StringBuilder();
            // A 13-digit millisecond time plus five random digits gives 18 characters, so the cut
            // to 20 below only trims once the time has more digits.
            nameBuilder.append(System.currentTimeMillis());
            int i;
            int end = 5;
            for(i = 0; i < end; i++){
                nameBuilder.append((int)(10*(Math.random())));
            }
            name = nameBuilder.toString();

            if (name.length() > 20) {
                name = name.substring(0, 20);
            }

            // The loop ends only on a key the cache reports as unused; on a collision, a new time
            // and new digits are drawn.
            if (!FolderCache.getInstance().existsByKey(name)) {
                break;
            }
        }

        // Save the folder.
        folder.setName(name);
        folder.setPath(this.folderName);
        folder.setCreatedTime(Long.valueOf(System.currentTimeMillis()));

        BookshelfManager.getInstance();
        FolderCache.getInstance().saveFolder(folder);

        Iterator iterator = this.outer.items.iterator();
        // Every item must be a ScanConfig, or this cast throws.
        while (iterator.hasNext()) {
            ((ScanConfig) iterator.next()).scanConfig.productId = folder.getName();
        }

        // Apply operations.
        BookshelfManager.getInstance();
        boolean success = BookshelfManager.applyOperations(this.outer.items);

        BookshelfManager.getInstance();
        FolderCache.getInstance().updateFolder(folder);

        // Nothing is sent when the dialog's handler is null.
        if (this.outer.saveHandler != null) {
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = success ? 1 : 0;
            this.outer.saveHandler.sendMessage(msg);
        }
    }
}
