/*
 * Passes a listening tap to the title bar's context via onListeningClickListener; a context that
 * is not BackClickable throws on the cast.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarListeningClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarListeningClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onListeningClickListener();;
    }
}
