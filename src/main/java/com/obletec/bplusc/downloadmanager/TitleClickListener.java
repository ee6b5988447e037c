/*
 * Closes the download manager screen when its title button is clicked; other view ids are ignored.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

import com.taltato.prein.R;

/**
 * listen title click event;
 *
 */
final class TitleClickListener implements View.OnClickListener {
    final DMView dmView;
    // download main view

    /**
     * constructor
     *
     * @param view
     */
    TitleClickListener(DMView view) {
        this.dmView = view;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(final View v) {
        switch (v.getId()) {
        // The view's context is cast to DMActivity and finished, so this listener needs that
        // activity as its context.
        case R.id.download_manage_title_button:
            ((DMActivity) dmView.context).finish();
            break;
        default:
            break;
        }
    }

}
