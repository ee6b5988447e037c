/*
 * Routes a close tap to onCloseClickListener of the title bar's context, cast to BackClickable;
 * any other context type throws.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 关闭
 * 
 */
final class TitleBarCloseClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarCloseClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onCloseClickListener();
    }
}
