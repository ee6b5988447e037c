/*
 * Holds the one BookshelfManager, built when this class is first initialised on access to the
 * field.
 */
package com.obletec.bplusc.bookshelf;

final class BookshelfManagerHolder {
    static final BookshelfManager instance = new BookshelfManager((byte) 0);
}
