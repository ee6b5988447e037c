package com.obletec.bplusc.bookshelf;

/**
 * Row of the shelf grid, kept as the tag of the row view.
 */
final class BookListViewHolder {
    /**
     * Set once when the row view is built, and read back when the view is reused.
     */
    BookListItemLayout itemLayout;
}
