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
        // The log reads the setting, so displayView must be non-null before any click.
        Logger.debug("ComicReader", "mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = " + reader.displayView.isAutoPlaySettingShown());

        // Acts only while the setting is not shown. Otherwise the click just logs.
        if (!reader.displayView.isAutoPlaySettingShown()) {
            reader.autoPlaying = false;
            reader.comicView.stopPlayback();
            reader.displayView.setAutoPlaySettingShown(Boolean.valueOf(false));
            reader.updateMenuState();
        }
    }
}
