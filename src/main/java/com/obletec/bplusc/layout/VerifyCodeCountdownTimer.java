/*
 * Drives the resend countdown of GetVerifyCode4Reset: each tick shows the seconds left, and when
 * time runs out the countdown display is switched off.
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

import com.obletec.bplusc.util.Logger;

final class VerifyCodeCountdownTimer extends CountDownTimer {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeCountdownTimer(GetVerifyCode4Reset resetActivity)
    {
        // Runs for 30 seconds in 1-second ticks.
        super(30000L, 1000L);
        verifyCode = resetActivity;
    }

    @Override
    public final void onFinish()
    {
        verifyCode.toggleCountDown(false);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
        Logger.debug("CMActivity", (new StringBuilder("CountDownTimer, onTick, this = ")).append(toString()).toString());
        // Integer division truncates, so 29500 ms left shows as 29.
        int seconds = (int)millisUntilFinished / 1000;
        verifyCode.showCountDown(seconds);
    }
}
