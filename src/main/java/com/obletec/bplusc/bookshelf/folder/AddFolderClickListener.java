/*
 * Handles the "new folder" row of the folder picker by opening a folder-creation dialog given the
 * picker's context, selected books and both listeners, then closing the picker.
 */
package com.obletec.bplusc.bookshelf.folder;

import android.view.View;

/**
 * “新建收藏夹”点击监听器
 * 
 * 
 */
final class AddFolderClickListener implements View.OnClickListener {

    final FolderSelectDialog dialog;

    AddFolderClickListener(FolderSelectDialog folderSelectDialog) {
        dialog = folderSelectDialog;
    }

    @Override
    public final void onClick(View view)
    {
        FolderNewAlertDialog newFolderDialog = new FolderNewAlertDialog(dialog.context, dialog.selectedItems
                , dialog.onChangeListener, dialog.onCountListener);
        newFolderDialog.show();
        dialog.dismiss();
    }
}
