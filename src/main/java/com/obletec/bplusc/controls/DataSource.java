/*
 * Abstract source that reports an item count, an emptiness flag and one item.
 */
package com.obletec.bplusc.controls;

/**
 * Data Source
 */
public abstract class DataSource
{
    public abstract int getCount();
    public abstract Object getItem();
    public abstract boolean isEmpty();
    
}
