package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.util.Logger;

final class AutoPlayCloseListener implements View.OnClickListener {
    final ComicReader reader;

    AutoPlayCloseListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // The log reads bb.d(), so bb must be non-null before any click.
        Logger.debug("ComicReader", "mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = " + reader.bb.d());

        // Acts only while bb.d() is false. Otherwise the click just logs.
        if (!reader.bb.d()) {
            reader.az = false;
            reader.c_3.d();
            reader.bb.a(Boolean.valueOf(false));
            reader.aa();
        }
    }
}
