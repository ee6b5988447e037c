package com.obletec.bplusc.reader.comic;

import android.view.View;

final class ExitDialogClickListener implements View.OnClickListener {
    final ComicReader reader;

    ExitDialogClickListener(ComicReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        // Exits the reader first, then dismisses the dialog held in endDialog.
        ComicReader.exitReader(reader);
        reader.endDialog.dismiss();
    }
}
