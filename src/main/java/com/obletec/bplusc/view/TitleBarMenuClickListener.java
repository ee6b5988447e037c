/*
 * Sends a menu tap to the title bar's context as BackClickable.onMenuClickListener; the context
 * must implement that interface.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 菜单
 * 
 */
final class TitleBarMenuClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarMenuClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onMenuClickListener();;
    }
}
