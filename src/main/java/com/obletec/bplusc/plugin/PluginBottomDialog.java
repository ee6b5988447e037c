package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.content.Context;

/**
 * The bottom sheet under the plug-in delete prompt; DeletePluginDialogFragment sets its window up
 * (no title, full width, anchored to the bottom).
 */
final class PluginBottomDialog extends Dialog {

    /**
     * This constructor sets up no window; DeletePluginDialogFragment does that.
     */
    PluginBottomDialog(Context context) {
        super(context);
    }
}
