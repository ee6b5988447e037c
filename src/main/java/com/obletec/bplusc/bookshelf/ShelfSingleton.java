/*
 * Singleton with no state; getInstance returns the one instance kept in ShelfSingletonHolder,
 * built when that class is first used.
 */
package com.obletec.bplusc.bookshelf;

public final class ShelfSingleton
{
    public static ShelfSingleton getInstance() {
        return ShelfSingletonHolder.instance;
    }

    private ShelfSingleton() {}

    ShelfSingleton(byte b) {
        this();
    }
}
