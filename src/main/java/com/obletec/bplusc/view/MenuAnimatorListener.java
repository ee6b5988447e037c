/*
 * Attached to the AnimatorSet that MenuHandler builds for the first-start tip, so the tip bubble
 * grows from zero scale with its text and arrow cleared.
 */
package com.obletec.bplusc.view;

import com.taltato.prein.R;

/**
 * The end of the animation shows the tip text and the arrow background; its start clears both.
 * Cancel and repeat do nothing.
 */
final class MenuAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener
{
    final BookshelfMenuLayout menu;

    MenuAnimatorListener(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
    {
        menu.descText.setText(R.string.menu_bookshelf_first_show_tip);
        // The end also clears descText's own background, leaving the arrow layout's drawable as
        // the only decoration.
        ViewUtils.setViewBackground(menu.descText, null);

        if (menu.firstStartArrowLayout != null)
        {
            menu.firstStartArrowLayout.setBackgroundResource(R.drawable.first_start_arrow_down_bg);
        }

    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
    {
        // Clearing the text here means nothing readable is drawn while the box scales up.
        menu.descText.setText("");

        ViewUtils.setViewBackground(menu.firstStartArrowLayout, null);
    }
}
