package com.obletec.bplusc.bookshelf.folder;

/**
 * Folder count listener
 */
public interface FolderCountListener {

    /**
     * Called after a folder is created or renamed.
     * 
     * @param folderCount
     *            number of items handed to the dialog.
     */
    void onFolderCountChanged(int folderCount);
}
