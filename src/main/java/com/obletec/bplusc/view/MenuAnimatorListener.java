package com.obletec.bplusc.view;

import com.taltato.prein.R;

/**
 * a(...) with an argument shows the tip text and the arrow background; b(...) clears both. The
 * no-argument a() does nothing.
 */
final class MenuAnimatorListener implements com.d.a.b_2
{
    final BookshelfMenuLayout menu;

    MenuAnimatorListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void a()
    {
    }

    @Override
    public void a(com.d.a.a_2 animation)
    {
        menu.descText.setText(R.string.menu_bookshelf_first_show_tip);
        ViewUtils.setViewBackground(menu.descText, null);

        if (menu.firstStartArrowLayout != null)
        {
            menu.firstStartArrowLayout.setBackgroundResource(R.drawable.first_start_arrow_down_bg);
        }

    }

    @Override
    public void b(com.d.a.a_2 animation)
    {
        menu.descText.setText("");

        ViewUtils.setViewBackground(menu.firstStartArrowLayout, null);
    }
}
