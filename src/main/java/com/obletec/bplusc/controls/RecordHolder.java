package com.obletec.bplusc.controls;

/**
 * Holds an object together with a count and a flag.
 * 
 */
final class RecordHolder
{
    /**
     * Fields start at the language defaults: false, null and 0.
     */
    boolean ready;

    Object payload;

    int count;
}
