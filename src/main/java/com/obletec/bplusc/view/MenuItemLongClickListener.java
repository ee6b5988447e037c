/*
 * Handles long presses on menu items; it is registered only above SDK 11. The label comes from the
 * first element of the item's Object[] tag, and a missing or non-numeric tag leaves the press
 * unconsumed. Label 89 closes the bookshelf drawer menu when the main activity has one, opens
 * EyeProtectionSettingPage and records a statistics event. Every other label returns false.
 */
package com.obletec.bplusc.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.settings.EyeProtectionSettingPage;
import com.obletec.bplusc.util.StatisticsHelper;

final class MenuItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final BookshelfMenuLayout menu;

    MenuItemLongClickListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        Integer label = 0;
        try
        {
            Object[] tags = (Object[]) view.getTag();
            com.neusoft.track.g.TrackLog.log("testMenu", tags[0].toString());
            label = Integer.parseInt(tags[0].toString());
        }
        catch (Exception e)
        {
            return false;
        }

        if (label == 89)
        {
            if (LocalMainActivity.getInstance().getShelfPresenter() != null
                    && LocalMainActivity.getInstance().getShelfPresenter().getDrawerMenu() != null)
            {
                LocalMainActivity.getInstance().getShelfPresenter().getDrawerMenu().closeMenu();
            }
            Intent intentStatic = new Intent(menu.context, EyeProtectionSettingPage.class);
            menu.context.startActivity(intentStatic);
            StatisticsHelper.onEvent(menu.context, "bookshelf_EyeProtection_longPress");
            return true;
        }
        return false;
    }
}
