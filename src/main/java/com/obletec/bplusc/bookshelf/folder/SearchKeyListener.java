package com.obletec.bplusc.bookshelf.folder;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框按键监听器，屏蔽搜索键
 * 
 * 
 */
final class SearchKeyListener implements DialogInterface.OnKeyListener {

    final FolderSelectDialog dialog;

    SearchKeyListener(FolderSelectDialog folderSelectDialog) {
        dialog= folderSelectDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the search key, and every other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }
}
