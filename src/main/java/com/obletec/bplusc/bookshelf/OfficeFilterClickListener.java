/*
 * Filters the popup's file list down to office documents. Each FileItem whose type equals one of
 * the given extensions is appended to selectedFiles, which the activity then shows with its count,
 * the office title and refreshed import buttons before the popup closes.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.constants.DocumentTypes;

final class OfficeFilterClickListener implements android.view.View.OnClickListener {

	final FileStylePopupWindow popup;
	private final String extensions[];
	
	OfficeFilterClickListener(FileStylePopupWindow fileStylePopupWindow, String as[]) {
		super();
		popup = fileStylePopupWindow;
		extensions = as;
	}

        public final void onClick(View view) {
                for(int i = 0; i < popup.fileList.size(); i++) {
                    // The array passed in is DocumentTypes.documentExtensions, so this bound
                    // matches its length.
                    for(int j = 0; j < DocumentTypes.documentExtensions.length; j++)
                        if(((FileItem)popup.fileList.get(i)).getType().equals(extensions[j]))
                            popup.selectedFiles.add((FileItem)popup.fileList.get(i));
                    popup.activity.setDisplayedItems(popup.selectedFiles);
                }

                popup.activity.showScanCount(popup.selectedFiles.size());
                popup.activity.setOfficeTitle();
                popup.activity.updateImportButtons();
                if(popup.isShowing())
                    popup.dismiss();
        }
}
