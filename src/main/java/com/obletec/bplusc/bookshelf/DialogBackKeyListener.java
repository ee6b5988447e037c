/*
 * Key listener for LoadingDialog that consumes the search key by returning true, and returns false
 * for every other key, back included, so those keys keep their default handling.
 */
package com.obletec.bplusc.bookshelf;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final LoadingDialog dialog;

    DialogBackKeyListener(final LoadingDialog localbookshelfdialog) {
        super();
        this.dialog = localbookshelfdialog;
    }

    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // 屏蔽搜索键
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return false;
        }
    }
}
