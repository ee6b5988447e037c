/*
 * Dialog that takes over the Back key. The down event is consumed, and the up event runs the
 * callback given to setDismissCallback; every other key goes to the base dialog. recycle drops
 * both held references.
 */
package com.obletec.bplusc.layout;

import android.content.Context;
import android.view.KeyEvent;

import com.obletec.bplusc.reader.ui.ActionCallback;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;

public final class BackKeyDialog extends CustomAlertDialog {
    protected ActionCallback backListener;
    protected LayoutMarker keyCallback;

    @Override
    public final void recycle() {
        this.backListener = null;
        this.keyCallback = null;
    }

    protected BackKeyDialog(Context context) {
        super(context, 1);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the release of Back calls onDone, so one press fires it once. With no listener
            // set, Back is still consumed and never reaches the base class.
            if (event.getAction() == KeyEvent.ACTION_UP && this.backListener != null) {
                this.backListener.onDone();
            }

            if (this.keyCallback != null ) {
                LayoutMarker marker = this.keyCallback;
            }

            return true;
        }
        else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the down event as well keeps the base dialog from starting its own Back
        // handling before the up event arrives.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void setDismissCallback (ActionCallback dismiss) {
        backListener = dismiss;
    }
}
