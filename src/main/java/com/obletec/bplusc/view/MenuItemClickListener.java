package com.obletec.bplusc.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final BookshelfMenuLayout menu;

    MenuItemClickListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        // The menu starts closing before the item's grid position is reported; the position is
        // passed as the action id.
        menu.collapseQuick();
        if (menu.actionListener != null)
        {
            menu.actionListener.onActionSelected(arg2);
        }
        com.neusoft.track.g.TrackLog.log("testMenu", "mAction" + menu.action);
    }
}
