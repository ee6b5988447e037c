/*
 * Base shelf entry; type gives the kind of row, for example 3 for the footer.
 */
package com.obletec.bplusc.bookshelf;

public class ShelfItem
{
    public int type = 0;
    public boolean selected = false;
}
