/*
 * Turns animation-layer callbacks into the menu's visible state. onEnabledChanged marks an
 * animation as running and shows the content layer. onPositionChanged keeps the bookshelf and
 * content layers pinned to the moving edge and fades the content. onShowChanged ends the
 * animation, hides closed content, delivers any pending action once, and starts the first-start
 * tip and new-item marker.
 */
package com.obletec.bplusc.view;

import android.view.View;
import android.widget.LinearLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;

final class MenuAnimCallback implements ViewStateListener
{
    final BookshelfMenuLayout menu;

    MenuAnimCallback(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void onPositionChanged(float top, float percentage, boolean isExpand)
    {
        // The bookshelf layer's bottom and the content layer's top both sit at animLayout's Y plus
        // top. With animLayout at 1000, top 40 and a 300-high bookshelf, the bookshelf moves to
        // 740 and the content to 1040.
        com.nineoldandroids.view.ViewHelper.setY(menu.bookshelfLayout,
                (int) (com.nineoldandroids.view.ViewHelper.getY(menu.animLayout) + top - menu.bookshelfLayout.getHeight()));

        com.nineoldandroids.view.ViewHelper.setY(menu.contentLayout,
                (int) (com.nineoldandroids.view.ViewHelper.getY(menu.animLayout) + top));

        // Expanding maps percentage 50 to alpha 0.5, while collapsing divides by 500, so 50 gives
        // 0.1 and 100 gives 0.2.
        if (isExpand)
        {
            com.nineoldandroids.view.ViewHelper.setAlpha(menu.contentLayout, percentage / 100F);
        }
        else
        {
            com.nineoldandroids.view.ViewHelper.setAlpha(menu.contentLayout, percentage / 500);
        }
    }

    @Override
    public void onShowChanged(boolean isShowed)
    {
        menu.animating = false;

        if (!isShowed)
        {
            menu.contentLayout.setVisibility(View.GONE);
        }
        com.neusoft.track.g.TrackLog.log(
                "testMenu",
                "action:" + menu.action + " isShow:" + isShowed);
        // The pending action is delivered once and reset to -1 whether the menu opened or closed;
        // item clicks call the listener directly instead.
        if (menu.action != -1 && menu.actionListener != null)
        {

            menu.actionListener.onActionSelected(menu.action);
        }
        menu.action = -1;
        // 首次显示时播放提示动画
        if (menu.firstStart)
        {
            // The tip appears only if the menu is still shown; message 7 then builds the scale
            // animation in MenuHandler.
            if (menu.isMenuShown())
            {
                menu.firstStartLayout.setVisibility(View.VISIBLE);
                menu.firstStartArrowLayout = (LinearLayout) menu.findViewById(R.id.first_start_arrow_down_layout);
                menu.uiHandler.sendEmptyMessageAtTime(7,
                        500);
            }
        }

        // 显示新功能提示红点
        if (AppPreferences.isShowNewTipMenu())
        {
            if (menu.gridView != null)
            {
                // Same scan as MenuHandler's message 6: it stops at the first child whose tag is
                // not an Object[] with a numeric first element, and marks every earlier child
                // tagged 90.
                Integer label = 0;
                for (int i = 0; i < menu.gridView.getChildCount(); i++)
                {
                    View view = menu.gridView.getChildAt(i);
                    try
                    {
                        label = Integer.parseInt(((Object[]) view.getTag())[0].toString());
                    }
                    catch (Exception e)
                    {
                        break;
                    }
                    if (label == 90)
                    {
                        View first = view.findViewById(R.id.first_start_new_layout);
                        first.setVisibility(View.VISIBLE);

                        com.neusoft.track.g.TrackLog.log(
                                "testMenu",
                                "position:" + i + " item label(90):" + label);
                    }

                }
            }
        }
    }

    @Override
    public void onEnabledChanged(boolean enabled)
    {
        menu.animating = true;
        if (enabled)
        {
            // The content layer is made visible at the start of an expand so the alpha changes
            // from onPositionChanged can be seen.
            menu.contentLayout.setVisibility(View.VISIBLE);
        }
    }
}
