/*
 * Hides the soft keyboard whenever the list's scroll state changes, using the window of the view
 * that currently has focus.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * 列表内容滚动监听器
 * 
 */
final class ScrollHideKeyboardListener implements AbsListView.OnScrollListener {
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
     */ScrollHideKeyboardListener(final ShareSMSActivity out) {
        super();
        this.activity = out;
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Any state change triggers this, including the return to idle when scrolling ends.
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 滚动列表时隐藏软键盘
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            inputMgr.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
        final int visibleItemCount, final int totalItemCount) { /* do nothing */
    }
}
