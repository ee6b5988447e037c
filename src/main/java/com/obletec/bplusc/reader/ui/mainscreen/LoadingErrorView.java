/*
 * Provides a view shown when loading fails, built on LoadingListener. It swallows every touch and
 * reports every key as unhandled. All of the listener's lifecycle, context-menu and page-variable
 * callbacks are no-ops. It keeps the hosting activity taken from its context, and two
 * login-required actions created with itself as their argument.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obletec.bplusc.login.LoginRequiredAction;

import java.util.HashMap;

/**
 * 
 * 出错时显示的界面
 * 
 */
public class LoadingErrorView extends LinearLayout implements LoadingListener {

    /**
     * Both actions are built when the view is constructed and receive this view, so they can refer
     * back to it.
     */
    private LoginRequiredAction loadingRetryListener = new OpenRecommendAction(this);

    private LoginRequiredAction loadingCancelListener = new OpenCommentIssueAction(this);

    SuperAbstractActivity activity;

    public LoadingErrorView(Context context, AttributeSet attr) {
        super(context, attr);
        // The inflating context must be a SuperAbstractActivity. Any other context makes this cast
        // throw ClassCastException during inflation.
        activity = (SuperAbstractActivity) context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    // Consumes every touch so nothing below the error view reacts.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

    @Override
    public void setResumed(boolean isResume) {
    }

    /**
     * Returns false for every key, including the menu key, so key events are never reported as
     * handled here. The menu branch only reads the action.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            event.getAction();
        }
        return false;
    }

    @Override
    public void updatePageVariables(HashMap pageVariables) {
    }

    @Override
    public void savePageVariables() {
    }
}
