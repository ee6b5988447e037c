/*
 * Installed on the content layer; returning false leaves every touch to the normal view dispatch
 * that follows.
 */
package com.obletec.bplusc.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 内容层的触摸监听，不消费事件
 * 
 */
final class MenuTouchListener implements View.OnTouchListener
{
    final BookshelfMenuLayout menu;

    MenuTouchListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }
}
