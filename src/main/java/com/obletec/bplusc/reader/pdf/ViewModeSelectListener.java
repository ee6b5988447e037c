/*
 * Maps an index from the page selector to a view mode. Index 0 chooses scroll mode and leaves
 * cropping; any other index chooses gallery mode, unless the activity is cropping, in which case
 * the mode stays.
 */
package com.obletec.bplusc.reader.pdf;

import com.obletec.bplusc.reader.pdf.toolbar.PageSelectListener;

final class ViewModeSelectListener implements PageSelectListener {

    final PDFMainActivity activity;

    ViewModeSelectListener(PDFMainActivity pdfmainactivity) {
        super();
        activity = pdfmainactivity;
    }

    @Override
    public final void onPageSelected(int i) {
        if (i == 0) {
            activity.setViewMode(ViewMode.SCROLL);
            activity.exitCroppingMode();
        } else if (ViewMode.CROPING != activity.viewMode) {
            activity.setViewMode(ViewMode.GALLERY);
        }

    }
}
