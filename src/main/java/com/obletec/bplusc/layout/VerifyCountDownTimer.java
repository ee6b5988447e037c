/*
 * A 30-second countdown that ticks every second. Each tick passes the whole seconds left to the
 * register screen, and finishing calls stopTrack(false).
 */
package com.obletec.bplusc.layout;

import android.os.CountDownTimer;

import com.obletec.bplusc.util.Logger;

/**
 * 验证码倒计时
 */
final class VerifyCountDownTimer extends CountDownTimer
{
    final WLanRegister register;

    VerifyCountDownTimer( WLanRegister wLanRegister )
    {
        // 计时30秒，不断间隔时间发生回调。
        super( 30000, 1000 );
        this.register = wLanRegister;
    }

    @Override
    public final void onFinish()
    {
        // 计时完成
        this.register.stopTrack( false );
    }

    @Override
    public final void onTick( long millisUntilFinished )
    {
        // 计时回调
        Logger.debug( "WLanRegister", "CountDownTimer, onTick, this = " + this.toString() );
        // The cast binds before the division, so the long is narrowed first and then divided:
        // 29400 ms shows as 29.
        this.register.showCountDown( (int) millisUntilFinished / 1000 );
    }
}
