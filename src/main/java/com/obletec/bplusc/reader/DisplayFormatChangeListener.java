package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.RadioGroup;

/** A newly checked format button hands its item to the display panel's callback. */
final class DisplayFormatChangeListener implements RadioGroup.OnCheckedChangeListener {
    final DisplayView host;

    DisplayFormatChangeListener(DisplayView host) {
        this.host = host;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // When the group is cleared, checkedId is -1 and findViewById gives null, so nothing is
        // passed on.
        View button = group.findViewById(checkedId);
        if (host.callback != null && button != null) {
            host.callback.onItemSelected((ReaderMenuItem) button.getTag());
        }
    }
}
