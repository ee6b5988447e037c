/*
 * Supplies BookshelfView with the children of the popup's folder. Outside arrange mode it reloads
 * the bookshelf first; in arrange mode it keeps the currently loaded state.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.preferences.AppPreferences;

import java.util.List;

final class FolderListProvider implements BookListSource {
	final LocalFolderPopupWindow folderPopup;

	FolderListProvider(LocalFolderPopupWindow folderPopup) {
		this.folderPopup = folderPopup;
	}

	@Override
	public List getItems() {
        if(!AppPreferences.isArrangeBookshelfState()) {
            BookShelfDataProviderHolder.instance.loadBookShelf();
        }
        List list = BookShelfDataProviderHolder.instance.getFolderChildren(folderPopup.folderId);

        return list;
	}
}
