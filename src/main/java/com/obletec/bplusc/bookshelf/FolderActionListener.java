package com.obletec.bplusc.bookshelf;

/**
 * Actions of the arrange-mode title and bottom bars.
 */
public interface FolderActionListener {

    /**
     * Called when the arrange bars' done action is chosen.
     */
    void onFinishArrange();

    void onNewFolder();

    void onRenameFolder();

    void onMoveFolder();

    void onDeleteFolder();
}
