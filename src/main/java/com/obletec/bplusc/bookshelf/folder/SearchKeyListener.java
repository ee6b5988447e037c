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
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 84 is KeyEvent.KEYCODE_SEARCH. Returning true consumes it, and every other key gets
        // default handling.
        if (i == 84) {
            return true;
        } else {
            return false;
        }
    }
}
