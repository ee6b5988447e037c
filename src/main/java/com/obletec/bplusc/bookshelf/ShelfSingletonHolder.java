/*
 * Holds the single ShelfSingleton, built when this class is first initialized.
 */
package com.obletec.bplusc.bookshelf;

final class ShelfSingletonHolder
{
    static final ShelfSingleton instance =  new ShelfSingleton((byte) 0);
}
