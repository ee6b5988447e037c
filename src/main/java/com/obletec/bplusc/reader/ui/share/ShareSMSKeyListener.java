/*
 * Hides the soft keyboard of the recipient field when Enter is pressed and consumes that key; all
 * other keys pass through unhandled.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘操作事件处理监听器
 */
final class ShareSMSKeyListener implements View.OnKeyListener {
    final /*
     * package
     */ShareSMSActivity activity;

    /**
     * 构造器
     * 
     * @param out 所属界面实例引用
     */
    /*
     * package
     */ShareSMSKeyListener(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Returning true for Enter, on both key down and key up, stops the view's own handling
            // of that key.
            case KeyEvent.KEYCODE_ENTER:

                // hide input method keyboard
                InputMethodManager inputMgr = (InputMethodManager) activity.contactEditText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMgr.hideSoftInputFromWindow(activity.contactEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

                handled = true;
                break;

            default:
                // Returning false lets the view process the key normally.
                break;
        }
        return handled;
    }
}
