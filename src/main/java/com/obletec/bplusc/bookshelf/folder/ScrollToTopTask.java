/*
 * Posted by FolderSelectDialog.onCreate to scroll the folder list's enclosing ScrollView back to
 * its top when it runs on the UI thread.
 */
package com.obletec.bplusc.bookshelf.folder;

/**
 * 将ScrollView滚动到顶部
 * 
 *
 */
final class ScrollToTopTask implements Runnable {

    final FolderSelectDialog dialog;

    ScrollToTopTask(FolderSelectDialog folderSelectDialog) {
        dialog= folderSelectDialog;
    }

    @Override
    public final void run()
    {
        dialog.scrollView.scrollTo(0, 0);
    }
}
