/*
 * Forwards drag events to a SupportActivity: a finished drag calls its onDraginFinished hook, and
 * a state change updates a DragRightView and calls hideMMtitle when it expands.
 */
package com.obletec.bplusc.dragview;

import android.view.View;

final class DragListener implements DragStateListener {

    final SupportActivity activity;

    DragListener(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragFinished() {
        activity.onDraginFinished();
    }

    @Override
    public final void onDragStateChanged(View dragView, boolean expanded) {
        if(dragView instanceof DragRightView) {
            ((DragRightView) dragView).setExpanded(expanded);
            if (expanded) {
                activity.hideMMtitle();
            }
        }
    }
}
