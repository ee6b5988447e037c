/*
 * Runs the menu's deferred UI work on the looper of the thread that built the menu, reaching
 * directly into BookshelfMenuLayout's fields. Message 7 plays the first-start tip animation, only
 * above SDK 11. Message 6 shows the new-feature marker on grid items tagged 90. Other message
 * codes are ignored.
 */
package com.obletec.bplusc.view;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;

import com.taltato.prein.R;

/**
 * 处理消息队列及延迟消息，提供主工作线程的支持
 * 
 */
final class MenuHandler extends Handler
{
    final BookshelfMenuLayout menu;

    MenuHandler(BookshelfMenuLayout parent)
    {
        menu = parent;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 7)
        {
            // 低版本无效果
            if (Build.VERSION.SDK_INT > 11)
            {
                // Above SDK 11 the tip is shown and firstStart is cleared at the end of this
                // branch, so this instance plays the tip once. On lower versions the message has
                // no effect.
                menu.firstStartArrowLayout.setVisibility(View.VISIBLE);
                menu.descText.setVisibility(View.VISIBLE);
                menu.animatorSet = new com.nineoldandroids.animation.AnimatorSet();
                // 计算控件的原始宽度
                TextPaint paint = menu.descText.getPaint();
                // 一行字的高度
                float h = -paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                // 一行字的宽度
                float w = paint.measureText(menu.context.getResources().getString(
                        R.string.menu_bookshelf_first_show_tip));
                // 执行缩放动画
                menu.scaleXAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(menu.descText, "scaleX", new float[] { 0.0f,
                        1.0f });
                // scaleX runs 450 ms and scaleY 150 ms, started together by play().with(), so the
                // height reaches full size first.
                menu.scaleXAnim.setDuration(450L);
                menu.scaleYAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(menu.descText, "scaleY", new float[] { 0.0f,
                        1.0f });
                menu.scaleYAnim.setDuration(150L);

                // 左右留出边距
                int padding = (int) (menu.context.getResources().getDimension(R.dimen.fist_show_sign_prompt_margin));
                // Width is the measured tip string plus the margin dimension on both sides: a 300
                // px string with a 16 px margin gives 332 px.
                menu.descText.setWidth((int) w + padding * 2);
                menu.animListener = new MenuAnimatorListener(menu);
                menu.animatorSet.addListener(menu.animListener);
                menu.animatorSet.play(menu.scaleXAnim).with(menu.scaleYAnim);
                if (menu.animatorSet != null)
                {
                    menu.animatorSet.start();
                }
                menu.firstStart = false;
            }
        }
        else if (msg.what == 6)
        {
            if (menu.gridView != null)
            {
                // Only children currently laid out are read; scanning stops at the first child
                // without a parseable Object[] tag.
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

                        com.neusoft.track.g.TrackLog.log("testMenu", "position:" + i + " item label(90):" + label);
                    }

                }
            }
        }
    }
}
