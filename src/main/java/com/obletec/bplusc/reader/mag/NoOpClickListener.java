/*
 * A click listener tied to a MagazineReader whose onClick is empty, so clicks on its view have no
 * effect.
 */
package com.obletec.bplusc.reader.mag;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final MagazineReader reader;

    NoOpClickListener(MagazineReader owner) {
        reader = owner;
    }

    @Override
    public final void onClick(View view) {
    }
}
