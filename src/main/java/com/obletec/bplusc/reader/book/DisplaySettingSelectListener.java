/*
 * Handles a tap on a theme choice: marks the view's ReaderMenuItem tag as the selected theme, then
 * reports it as changed to the listener if one is set.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.obletec.bplusc.reader.ReaderMenuItem;

final class DisplaySettingSelectListener implements View.OnClickListener
{
    final ReaderDisplaySettingView settingView;

    DisplaySettingSelectListener(ReaderDisplaySettingView dsv)
    {
        settingView = dsv;
    }

    @Override
    public final void onClick(View v)
    {
        // Selection is applied even when no listener is set, so the view changes whether or not
        // anyone is told.
        settingView.selectTheme((ReaderMenuItem) v.getTag());
        if (settingView.listener != null)
        {
            settingView.listener.onItemChanged((ReaderMenuItem) v.getTag());
        }
    }
}
