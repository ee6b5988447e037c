package com.obletec.bplusc.presenter.xml;

import java.io.Serializable;

/**
 * One batch offer of the product info answer: the html of its block on the order page and the
 * number of lines the block takes.
 */
public class BatchOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This is the height in lines of the block held in html.
     */
    public int lines;

    public String html;
}
