/*
 * Relays a setting tap to the title bar's context through BackClickable.onSettingClickListener, so
 * that context must implement it.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarSettingClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarSettingClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onSettingClickListener();
    }
}
