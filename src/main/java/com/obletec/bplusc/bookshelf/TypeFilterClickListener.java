/*
 * Shows only files of one type. FileItem entries whose getType equals the stored lowercase
 * extension are appended to the shared selectedFiles. The activity shows them with their count and
 * the type upper-cased as title, e.g. "pdf" → "PDF", before the popup closes.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class TypeFilterClickListener implements android.view.View.OnClickListener {

	final FileStylePopupWindow popup;
	private final String type;

	TypeFilterClickListener(FileStylePopupWindow fileStylePopupWindow, String s) {
		super();
		popup = fileStylePopupWindow;
		type = s;
	}
	
	public final void onClick(View view) {
            for(int i = 0; i < popup.fileList.size(); i++) {
                if(((FileItem)popup.fileList.get(i)).getType().equals(type))
                    popup.selectedFiles.add((FileItem)popup.fileList.get(i));
                popup.activity.setDisplayedItems(popup.selectedFiles);
            }

            popup.activity.showScanCount(popup.selectedFiles.size());
            popup.activity.setFolderTitle(type.toUpperCase());
            popup.activity.updateImportButtons();
            if(popup.isShowing())
                popup.dismiss();
        }
}
