/*
 * Page-turn direction read by PDFPageAdapter; only Next and Previous move a view.
 */
package com.obletec.bplusc.reader.pdf.gallery;

public enum PageDirection {
    Current, 
    Previous, 
    Next, 
    NONE;
}
