package com.obletec.bplusc.view;

import android.widget.PopupWindow;

/**
 * A menu that opens in the middle of a reading or list screen. The screens that hold one release
 * it when they close.
 */
public final class CenterMenuItem extends PopupWindow {

    /** Set by a volume list that holds paused downloads, so the menu offers to go on with them. */
    public static boolean hasPausedItem;

    /** Closes the menu and drops its content. */
    public final void release() {
        // Dismissing first matters because PopupWindow ignores a new content view while it is
        // showing.
        if (isShowing()) {
            dismiss();
        }
        setContentView(null);
    }
}
