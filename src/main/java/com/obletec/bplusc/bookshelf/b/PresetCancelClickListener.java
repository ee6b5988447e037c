/*
 * Cancel handler for PresetBookDialog: a click only dismisses the owning dialog fragment and
 * starts no download.
 */
package com.obletec.bplusc.bookshelf.b;

import android.view.View;
import android.view.View.OnClickListener;

final class PresetCancelClickListener implements OnClickListener {

    final PresetBookDialog owner;

    PresetCancelClickListener(PresetBookDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dismiss();
    }

}
