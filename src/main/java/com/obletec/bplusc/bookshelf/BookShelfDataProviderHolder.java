/*
 * Holds the one shared BookShelfDataProvider, built when this class is first initialized.
 */
package com.obletec.bplusc.bookshelf;

final class BookShelfDataProviderHolder
{
    static final BookShelfDataProvider instance = new BookShelfDataProvider((byte) 0);
}
