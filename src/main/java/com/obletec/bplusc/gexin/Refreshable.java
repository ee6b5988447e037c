/*
 * Declares a single no-argument refresh hook for implementing types.
 */
package com.obletec.bplusc.gexin;

public interface Refreshable
{
    public void refresh();    
}
