package com.obletec.bplusc.reader.comic;

import android.view.View;

final class ReplayDialogClickListener implements View.OnClickListener {
    final ComicReader reader;

    ReplayDialogClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        reader.startTrackOnEvent("comi_endDia_reaAgai", "");
        if (reader.c_3 != null) {
            reader.c_3.c(0);
        }
        if (reader.bb != null && reader.bb.d()) {
            reader.ab();
        }
        reader.y_2.dismiss();
    }
}
