/*
 * Lets reader code ask whether a page turn is allowed now and whether the reader is busy.
 */
package com.obletec.bplusc.reader.book;

public interface ReaderStateCallback
{
    public boolean canTurnPage();
    
    public boolean isBusy();
}
