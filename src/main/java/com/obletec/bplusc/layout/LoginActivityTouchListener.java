/*
 * Passes every touch on the view it is attached to straight to LoginActivity.onTouchEvent, and
 * returns that result as whether the touch was consumed.
 */
package com.obletec.bplusc.layout;

import android.view.MotionEvent;
import android.view.View;

final class LoginActivityTouchListener
    implements android.view.View.OnTouchListener {

    final LoginActivity activity;

    LoginActivityTouchListener(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        return activity.onTouchEvent(motionEvent);
    }
}
