/*
 * Keeps the start-reading button in step with the preference checkboxes and records whether any
 * interest is chosen. On each change it asks the activity for its interest code. An empty code
 * means nothing is checked, so the button gets the grey background and unselected text colour and
 * is drawn unfilled. Any other code gives the normal background, white text and a filled button.
 * The interestSelected flag written here is what saveInterestAndExit checks before saving.
 */
package com.obletec.bplusc.httpservice.block;

import android.widget.CompoundButton;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;

/**
 * 选中状态改变监听类
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final NewFunctionRemindPageActivity activity;

    CheckedChangeListener(NewFunctionRemindPageActivity temp)
    {
        activity = temp;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Logger.debug("NewFunctionRemindPageActivity", "checked button id is " + buttonView);
        // readingButton stays null unless the interest page was inflated, so intro-only runs skip
        // all recolouring.
        if (activity.readingButton != null)
        {
            boolean bEnabled = !activity.buildInterestCode().equals("");
            if(!bEnabled){
            	int color = activity.getResources().getColor(R.color.start_reading_button_text_color);
        		activity.interestSelected = false;
                int gray = activity.getApplicationContext().getResources().getColor(R.color.start_experience_background_color);
                activity.readingButton.setColor(gray);
                activity.readingButton.setTextColor(color);
            } else {
            	int color = activity.getResources().getColor(R.color.white);
            	activity.interestSelected = true;
                int red = activity.getApplicationContext().getResources().getColor(R.color.start_experience_background_color_normal);
                activity.readingButton.setColor(red);
                activity.readingButton.setTextColor(color);
            }
            activity.readingButton.setFilled(activity.interestSelected);
        }
    }
}
