/*
 * Routes clicks from the three crop-toolbar buttons to the matching CropActionListener callback,
 * then hides the toolbar; the button ids 0 to 2 are their indexes in PdfImageView.showCropToolbar,
 * and any other id is ignored.
 */
package com.obletec.bplusc.reader.pdf.gallery;

import android.view.View;

final class CropToolbarClickListener implements View.OnClickListener {

    final PdfImageView owner;

    CropToolbarClickListener(PdfImageView owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case 0:
            	owner.actionListener.onSelectionShown();
                owner.toolbar.setVisibility(View.GONE);
                break;
            case 1:
            	owner.actionListener.onSelectionDismissed();
            	owner.toolbar.setVisibility(View.GONE);
                break;
            case 2:
            	owner.actionListener.onSelectionTouched();
            	owner.toolbar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
