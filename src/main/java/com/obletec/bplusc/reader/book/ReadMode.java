package com.obletec.bplusc.reader.book;

/**
 * Online whole book, local whole book or local volumes.
 */
public enum ReadMode{
    ONLINE, /*在线全本*/
    LOCAL_NORMAL, /*本地全本*/
    LOCAL_FASCICLE  /*本地分册*/
    }
