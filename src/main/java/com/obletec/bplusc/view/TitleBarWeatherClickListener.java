/*
 * Forwards a weather tap to onWeatherClickListener of the title bar's context after casting it to
 * BackClickable.
 */
package com.obletec.bplusc.view;

import android.view.View;

final class TitleBarWeatherClickListener implements View.OnClickListener
{
    final CMTitleBar titleBar;

    TitleBarWeatherClickListener(CMTitleBar parent)
    {
        titleBar = parent;
    }

    @Override
    public void onClick(View v)
    {
        ((BackClickable) titleBar.context).onWeatherClickListener();
    }
}
