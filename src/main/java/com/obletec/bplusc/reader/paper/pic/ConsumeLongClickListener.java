/*
 * Long-click listener that returns true for every long press, marking it handled so the view's own
 * long-press handling does not run.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    final MnPaperPicture activity;

    ConsumeLongClickListener(MnPaperPicture activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
