/*
 * Handles a grid tap by starting the quick collapse and passing the tapped grid position itself to
 * the action listener, bypassing the pending-action field.
 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        menu.collapseQuick();
        if (menu.actionListener != null)
        {
            menu.actionListener.onActionSelected(position);
        }
        com.neusoft.track.g.TrackLog.log("testMenu", "mAction" + menu.action);
    }
}
