/*
 * Callbacks for a drag being released past the threshold and for each drag move.
 */
package com.obletec.bplusc.dragview;

import android.view.View;

/**
 * 拖动事件的监听器
 *
 */
public interface DragStateListener {
    public abstract void onDragFinished();
    public abstract void onDragStateChanged(View dragView, boolean expanded);
}
