/*
 * Reacts to folder data changes by clearing the saved arrange-bookshelf flag and refreshing the
 * bookshelf list and the recent block when present. If folder mode is on and the book list is then
 * empty, folder mode is exited.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;
import com.obletec.bplusc.preferences.AppPreferences;

final class FolderChangeListener implements FolderRefreshListener {
    final BookshelfView fragment;

    FolderChangeListener(BookshelfView bookshelfView) {
      fragment = bookshelfView;
    }

    public final void onDataChanged() {
      AppPreferences.setArrangeBookshelfState(false);
      fragment.refreshList();
      if (fragment.recentBlock != null) {
        fragment.recentBlock.refresh();
      }
      if (fragment.folderMode && fragment.books.size() == 0) {
        fragment.exitFolderMode();
      }
      if (fragment.folderMode) {
      }
    }
  }
