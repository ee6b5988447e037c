/*
 * Validates the typed folder name, then either creates a new folder on a background thread (mode
 * 1) or renames the dialog's source folder in place (mode 2). The checks run in order: the name
 * must not be empty, must match only letters, digits and the CJK range given, and must not already
 * exist in the folder cache. Each failed check shows a toast and stops before any save.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.BookshelfManager;
import com.obletec.bplusc.bookshelf.LoadingDialog;
import com.obletec.bplusc.cache.FolderCache;
import com.obletec.bplusc.daoframework.Folder;
import com.obletec.bplusc.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ConfirmClickListener implements View.OnClickListener {

    final FolderNewAlertDialog outer;

    ConfirmClickListener(FolderNewAlertDialog folderNewAlertDialog) {
        this.outer = folderNewAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        String folderName = this.outer.nameInput.getText().toString();
        // isValid starts from the emptiness check and is cleared by the later checks, so only a
        // name passing all three reaches the save branch below.
        boolean isValid = StringUtils.isEmpty(folderName) == false;
        if (isValid == false) {
            if (this.outer.nameInput != null) {
                this.outer.nameInput.requestFocus();
            }
            Toast.makeText(this.outer.context,
                    this.outer.context.getResources().getString(R.string.folder_name_unable_empty), Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The pattern is anchored at both ends and needs one or more characters, so "My
            // Folder" fails on its space while "Folder1" passes.
            Pattern nameRegex = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
            Matcher nameMatcher = nameRegex.matcher(folderName);
            if (nameMatcher.matches() == false) {
                if (this.outer.nameInput != null) {
                    this.outer.nameInput.requestFocus();
                }
                Toast.makeText(this.outer.context, this.outer.context.getString(R.string.folder_name_hint),
                        Toast.LENGTH_LONG).show();
                isValid = false;
            } else {
                BookshelfManager.getInstance();
                if (FolderCache.getInstance().existsByName(folderName)) {
                    Toast.makeText(this.outer.context, this.outer.context.getString(R.string.folder_name_repeat),
                            Toast.LENGTH_LONG).show();
                    isValid = false;
                }
            }
        }

        if (isValid) {
            // Mode 1 is the default set by the dialog's constructor. The dialog closes first, and
            // the loading dialog stays up until SaveResultHandler receives the worker's message.
            if (this.outer.mode == 1) { // create folder
                this.outer.dismiss();

                if (this.outer.saveHandler == null) {
                    // The handler is built here on the UI thread, so the message SaveFolderTask
                    // sends is handled on that thread; SaveResultHandler sets this field back to
                    // null afterwards.
                    this.outer.saveHandler = new SaveResultHandler(this.outer);
                }

                this.outer.progressDialog = new LoadingDialog(this.outer.context);
                this.outer.progressDialog.showStatus(8);

                // The validated name is handed to the task, which reads the dialog's items and
                // handler from the worker thread.
                Thread workTread = new Thread(new SaveFolderTask(this.outer, folderName));
                workTread.start();
            } else if (this.outer.mode == 2) { // rename
                // A rename changes only the path, which is the displayed name; the folder's name
                // field, which SaveFolderTask fills with a generated key, is left as it is.
                Folder folder = this.outer.sourceFolder.info;
                // judge if input folder name is same
                if (!folderName.equals(folder.getPath())) {
                    // When the typed name equals the current path, the cache write and the refresh
                    // broadcast are both skipped.
                    folder.setPath(folderName);
                    BookshelfManager.getInstance();
                    FolderCache.getInstance().updateFolder(folder);
                    this.outer.sendRefreshBroadcast();
                }

                // The dialog closes and both listeners are notified whether or not the name
                // changed.
                this.outer.dismiss();

                if (this.outer.refreshListener != null) {
                    this.outer.refreshListener.onDataChanged();
                }

                if (this.outer.countListener != null) {
                    int itemCount = 0;
                    if (this.outer.items != null) {
                        itemCount = this.outer.items.size();
                    }
                    // Reports the size of the item list given to the dialog, or zero when there is
                    // none, not a count of folders.
                    this.outer.countListener.onFolderCountChanged(itemCount);
                }
            }
        }
    }
}
