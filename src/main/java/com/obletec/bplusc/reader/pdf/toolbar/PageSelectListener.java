/*
 * Callback that is handed the number of a selected page.
 */
package com.obletec.bplusc.reader.pdf.toolbar;

public interface PageSelectListener {
    void onPageSelected(int page);
}
