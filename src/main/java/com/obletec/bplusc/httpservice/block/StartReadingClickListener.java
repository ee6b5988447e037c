/*
 * Passes start-reading clicks to saveInterestAndExit, which saves and closes only if an interest
 * is checked and otherwise shows a toast.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

/**
 * 开始阅读按键监听类
 */
final class StartReadingClickListener implements View.OnClickListener
{
    final NewFunctionRemindPageActivity activity;
    
    StartReadingClickListener(NewFunctionRemindPageActivity temp)
    {
        activity = temp;
    }

    @Override
    public final void onClick(View view)
    {
        activity.saveInterestAndExit();
    }
}
