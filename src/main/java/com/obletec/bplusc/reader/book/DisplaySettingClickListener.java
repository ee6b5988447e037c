/*
 * Passes the tapped view's tag to the display setting view's listener as an updated
 * ReaderMenuItem, and does nothing while no listener is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class DisplaySettingClickListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;

    DisplaySettingClickListener(ReaderDisplaySettingView dsv)
    {
        settingView = dsv;
    }

    @Override
    public final void onClick(View v)
    {
        if (settingView.listener != null)
        {
            // The view's tag must be a ReaderMenuItem or null, or the cast throws
            // ClassCastException.
            settingView.listener.onItemUpdated((ReaderMenuItem) v.getTag());
        }
    }
}
