/*
 * Calls onCatalogClickListener on the title bar's context, which has to be a BackClickable for the
 * cast to succeed.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarCatalogClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarCatalogClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onCatalogClickListener();;
    }
}
