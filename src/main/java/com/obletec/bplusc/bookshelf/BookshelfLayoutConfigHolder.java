package com.obletec.bplusc.bookshelf;

/**
 * Built on first access to this class, which the JVM initializes exactly once.
 */
final class BookshelfLayoutConfigHolder {
    /**
     * The one shared config; every caller gets this same instance.
     */
    static final BookshelfLayoutConfig instance = new BookshelfLayoutConfig();
}
