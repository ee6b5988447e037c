/*
 * Handles the skip image: logs the skip event, then sets skipped before calling
 * saveInterestAndExit, which then bypasses the no-selection check and stores 7.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

import com.obletec.bplusc.util.StatisticsHelper;

/**
 * 跳过按键监听类
 */
final class SkipClickListener implements View.OnClickListener
{
    final NewFunctionRemindPageActivity activity;
    
    SkipClickListener(NewFunctionRemindPageActivity temp)
    {
        activity = temp;
    }

    @Override
    public final void onClick(View view)
    {
        StatisticsHelper.onEvent(activity.context, "intro_clickSkip");
        activity.skipped = true;
        activity.saveInterestAndExit();
    }
}
