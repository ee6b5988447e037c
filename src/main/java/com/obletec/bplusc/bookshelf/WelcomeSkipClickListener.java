/*
 * Lets the user skip the welcome page by ending its startup timer early.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class WelcomeSkipClickListener implements View.OnClickListener
{
    final WelcomePageActivity activity;

    WelcomeSkipClickListener( WelcomePageActivity welcomePageActivity )
    {
        activity = welcomePageActivity;
    }

    @Override
    public void onClick( View view )
    {
        // With no timer, the click does nothing. Otherwise the timer is cancelled and its finish
        // step is called directly, followed by finishWelcome.
        if ( activity.startupTimer != null )
        {
            activity.startupTimer.cancel();
            activity.startupTimer.onFinish();
            WelcomePageActivity.finishWelcome( activity );
        }
    }
}
