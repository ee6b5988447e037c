package com.obletec.bplusc.bookmark.model;

import java.io.Serializable;

/**
 * The reading position that a shelf bookmark carries to the reader.
 */
public class BookmarkRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The position is carried as a string.
     */
    public String extraInfo;
}
