/*
 * A click listener tied to a MagazineReader whose onClick does nothing, so clicks on its view have
 * no effect.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

final class IdleClickListener implements View.OnClickListener {
    final MagazineReader reader;

    IdleClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
