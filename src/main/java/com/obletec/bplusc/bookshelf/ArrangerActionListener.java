/*
 * Handles arrange-mode bottom bar actions for the bookshelf view it wraps. Two actions set the
 * selected flag on every book from collectBooks(false), either all true or all false, then push
 * the matching count to the bottom bar and refresh the adapter. Move and delete act on
 * BookshelfView.getSelectedBooks() and show a toast instead when nothing is selected. Finishing
 * restores the normal shelf UI.
 */
package com.obletec.bplusc.bookshelf;

import android.widget.Toast;

import com.taltato.prein.R;

import java.util.List;

final class ArrangerActionListener implements FolderActionListener {

    final BookshelfView fragment;

    ArrangerActionListener(BookshelfView bookshelfView) {
      fragment = bookshelfView;
    }

    /**
     * Arrange mode is cancelled first, then the content, title bar and bottom navigation come back
     * and the shelf refreshes before folder mode is left; the recent block is refreshed only when
     * it exists.
     */
    public final void onFinishArrange() {
      fragment.cancelArrange();
      fragment.showContent();
      LocalMainActivity.getInstance().showTitleBar();
      LocalMainActivity.getInstance().showBottomNavigation();
      LocalMainActivity.getInstance().refreshShelfView();
      fragment.exitFolderMode();
      if (fragment.recentBlock != null) {
        fragment.recentBlock.refresh();
      }
      if (fragment.folderMode) {
      }
    }

    /**
     * Marks every book from collectBooks(false) selected and shows that same count in the bottom bar.
     */
    public final void onNewFolder() {
      List<ShelfItem> books = BookShelfDataProviderHolder.instance.collectBooks(false);
      for (int i = 0, size = books.size(); i < size; i++) {
        books.get(i).selected = true;
      }
      fragment.bottomBar.setSelectedCount(books.size());
      fragment.updateAdapter();
    }

    /**
     * Clears the selected flag on every book and resets the bottom bar count to 0, the reverse of
     * onNewFolder.
     */
    public final void onRenameFolder() {
      List<ShelfItem> books = BookShelfDataProviderHolder.instance.collectBooks(false);
      for (int i = 0, size = books.size(); i < size; i++) {
        books.get(i).selected = false;
      }
      fragment.bottomBar.setSelectedCount(0);
      fragment.updateAdapter();
    }

    public final void onMoveFolder() {
      // A size of zero means no book is selected, so the user is asked to pick one and nothing is
      // moved.
      if (BookshelfView.getSelectedBooks().size() <= 0) {
        Toast.makeText(fragment.activity, R.string.arranger_no_select_book_text, Toast.LENGTH_SHORT)
            .show();
      } else {
        fragment.moveSelectedBooks();
      }
    }

    public final void onDeleteFolder() {
      if (BookshelfView.getSelectedBooks().size() <= 0) {
        Toast.makeText(fragment.activity, R.string.arranger_no_select_book_text, Toast.LENGTH_SHORT)
            .show();
      } else {
         fragment.deleteSelectedBooks();
      }
    }
  }
