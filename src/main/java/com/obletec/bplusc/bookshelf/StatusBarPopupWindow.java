package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A panel of the shelf that opens over the screen below the status bar. The last one created is
 * the shelf's top panel, which the main screen closes before it turns to the store.
 */
public abstract class StatusBarPopupWindow extends PopupWindow {

    static StatusBarPopupWindow current;

    protected Context context;

    public StatusBarPopupWindow(Context context) {
        super(context);
        this.context = context;
        // Every new panel takes this place as soon as it is built, even before it shows; only the
        // last one is tracked.
        current = this;
    }

    /** Shows the panel at the top left, just under the status bar. */
    public void showAtTop() {
        View root = ((Activity) context).getWindow().getDecorView();
        Rect frame = new Rect();
        // The top of the visible frame is where the status bar ends; the panel's y offset starts
        // there.
        root.getWindowVisibleDisplayFrame(frame);
        showAtLocation(root, Gravity.LEFT | Gravity.TOP, 0, frame.top);
    }

    /** Closes the panel and lets go of what it holds. */
    public abstract void onDismissed();

    /** The panel that is open now, or null. */
    static StatusBarPopupWindow getOpenPanel() {
        // A tracked panel that is closed counts as no open panel.
        return current != null && current.isShowing() ? current : null;
    }
}
