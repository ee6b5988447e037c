/*
 * Forwards a back tap to the title bar's context, which must implement BackClickable or the cast
 * throws.
 */
package com.obletec.bplusc.view;

import android.view.View;

/**
 * 返回
 * 
 */
final class TitleBarBackClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarBackClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onBackClickListener();
    }
}
