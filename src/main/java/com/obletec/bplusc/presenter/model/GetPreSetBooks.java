package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * A preset book that the server offers for the shelf.
 */
public class GetPreSetBooks implements Serializable {

    /**
     * Fixed so that serialized books stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String authorName;
    public String bigLogo;
    public String bookId;
    public String bookName;
    public String contentId;
    public String contentName;
    public String description;
    public String summary;
}
