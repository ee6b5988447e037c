/*
 * Runs a 30-second countdown that ticks once per second on the owner's getVerifyCodeView. Each
 * tick greys the text, shows the remaining seconds and blocks clicks. onFinish restores the
 * colour, label, background and clickability. The caller must call start().
 */
package com.obletec.bplusc.reader;

import android.os.CountDownTimer;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

/**
 * Timer to update the status of the owner's "getVerifyCodeView".
 */
final class VerifyCodeCountDownTimer extends CountDownTimer {
    final BindAccountActivity owner;

    /**
     * Default class constructor.
     *
     * @param bindAccountActivity The owner of this object.
     */
    public VerifyCodeCountDownTimer(BindAccountActivity bindAccountActivity) {
        // 30,000 ms total with a 1,000 ms tick interval.
        super(30 * 1000, 1000);
        owner = bindAccountActivity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onTick(long millisUntilFinished) {
        owner.getVerifyCodeView.setTextColor(owner.getResources().getColor(
                R.color.share_contact_search_hint_color));
        // Integer division drops the fraction, e.g. 29,600 ms remaining shows 29.
        owner.getVerifyCodeView.setText("" + (millisUntilFinished / 1000) + "秒后重新获取");
        owner.getVerifyCodeView.setClickable(false);
    }

    /** {@inheritDoc} */
    @Override
    public final void onFinish() {
        owner.getVerifyCodeView.setTextColor(owner.getResources().getColor(
                R.color.reader_progress_auto_bright_select));
        owner.getVerifyCodeView.setText("获取验证码");
        // Only here does the view accept clicks again after the countdown.
        owner.getVerifyCodeView.setClickable(true);
        owner.getVerifyCodeView.setBackgroundDrawable(ResourceHelper
                .getDrawable(R.drawable.bind_account_get_verify_code_bg));
    }
}
