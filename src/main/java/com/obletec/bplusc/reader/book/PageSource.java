/*
 * Lifecycle of a page source: open, advance, close and reset.
 */
package com.obletec.bplusc.reader.book;

public abstract interface PageSource
{
    public abstract void open();

    public abstract void advance();

    public abstract void close();

    public abstract void reset();
}
