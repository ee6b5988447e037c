/*
 * Passes a tap to onWlanRegistClickListener of the title bar's context, which must implement
 * BackClickable for the cast.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * WLAN注册
 * 
 */
final class TitleBarWlanClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarWlanClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onWlanRegistClickListener();
    }
}
