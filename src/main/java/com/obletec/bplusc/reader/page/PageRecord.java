/*
 * Adds nothing to ParagraphEntry; the constructor passes its three arguments straight through.
 */
package com.obletec.bplusc.reader.page;

import com.neusoft.paragraph.ParagraphEntry;

public final class PageRecord extends ParagraphEntry
{
    public PageRecord(String paragraph, int offset, int pageLimit)
    {
        super(paragraph, offset, pageLimit);
    }
}
