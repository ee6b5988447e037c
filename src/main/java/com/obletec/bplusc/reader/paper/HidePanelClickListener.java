package com.obletec.bplusc.reader.paper;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    HidePanelClickListener(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onClick(View view) {
        // GONE, not INVISIBLE, so the cover frame also stops taking layout space.
        reader.coverFrame.setVisibility(View.GONE);
        MnPaperReader.onCoverDismissed(reader);
    }

    final MnPaperReader reader;
}
