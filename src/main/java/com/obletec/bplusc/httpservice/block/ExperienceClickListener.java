/*
 * Closes the intro when the experience button is tapped, paints that button filled with the normal
 * background and white text, and asks for a left-to-right slide transition.
 */
package com.obletec.bplusc.httpservice.block;

import android.os.Build;
import android.view.View;

import com.taltato.prein.R;

/**
 * 开始体验按钮的监听事件
 */
final class ExperienceClickListener implements View.OnClickListener
{
    final NewFunctionRemindPageActivity activity;

    ExperienceClickListener(NewFunctionRemindPageActivity temp)
    {
        activity = temp;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
        int red = activity.getApplicationContext().getResources().getColor(R.color.start_experience_background_color_normal);
        int color = activity.getResources().getColor(R.color.white);
        activity.experienceButton.setFilled(true);
        activity.experienceButton.setColor(red);
        activity.experienceButton.setTextColor(color);
        // Build.VERSION.SDK is a string; if Integer.valueOf cannot parse it, the catch prints the
        // error and no transition is set.
        try {
            // SDK版本低于6，不使用动画
            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                activity.overridePendingTransition(R.anim.in_anim_left_to_right, R.anim.out_anim_right_to_left);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
