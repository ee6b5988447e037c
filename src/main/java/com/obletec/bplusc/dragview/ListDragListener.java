/*
 * Relays drag events to a list activity: a drag-state change sets expansion only on DragRightView
 * instances, and a finished drag calls the activity's emptyHook.
 */
package com.obletec.bplusc.dragview;

import android.view.View;

final class ListDragListener implements DragStateListener {
	final SupportListActivity activity;

	ListDragListener(SupportListActivity _act) {
		activity = _act;
	}

	@Override
	public final void onDragStateChanged(View view, boolean enabled) {
        if (view instanceof DragRightView)
            ((DragRightView)view).setExpanded(enabled);
	}

	@Override
	public final void onDragFinished() {
		activity.emptyHook();
	}
}
