/*
 * Hands a search tap to onSearchClickListener on the title bar's context, which is cast to
 * BackClickable.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarSearchClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarSearchClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onSearchClickListener();
    }
}
