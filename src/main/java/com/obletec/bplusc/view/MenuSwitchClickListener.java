/*
 * Toggles the menu from the switch button. Taps are ignored while the bookshelf is being arranged;
 * otherwise a shown menu collapses, and a hidden one expands and records the bottom-menu
 * statistics event.
 */
package com.obletec.bplusc.view;

import android.view.View;

import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StatisticsHelper;

final class MenuSwitchClickListener implements View.OnClickListener
{
    final BookshelfMenuLayout menu;

    MenuSwitchClickListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void onClick(View view)
    {
        // 书架编辑状态下，不响应多功能点击
        if (AppPreferences.isArrangeBookshelfState())
        {
            return;
        }
        // 如果菜单已经显示了，收起菜单
        if (menu.isMenuShown())
        {

            menu.collapse();
        }
        else
        {
            // 展开菜单
            menu.expand();
            StatisticsHelper.onEvent(menu.context, "bookshelf_bottomMenu");
        }
    }

}
