/*
 * Shows every scanned file again when the "all" entry of FileStylePopupWindow is clicked: the
 * activity gets the full list, its count, the "all" title and refreshed import buttons, then the
 * popup closes.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.taltato.prein.R;

final class AllFilesClickListener implements android.view.View.OnClickListener {

    final FileStylePopupWindow popup;

    AllFilesClickListener(FileStylePopupWindow fileStylePopupWindow) {
        super();
        popup = fileStylePopupWindow;
    }

        public final void onClick(View view) {
                popup.activity.setDisplayedItems(popup.fileList);
                popup.activity.showScanCount(popup.fileList.size());
                popup.activity.setFolderTitle(popup.context.getString(R.string.local_file_style_all));
                popup.activity.updateImportButtons();
                // Dismisses only a window that is still showing.
                if(popup.isShowing())
                    popup.dismiss();
        }

}
