package com.obletec.bplusc.alipay;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * Counts 60 seconds after a verify code was sent. Meanwhile the button that asks for a code (the
 * re-get button in the verify form, the get-code text in the manual form) shows the seconds left
 * and cannot be clicked.
 */
final class CountDownThread extends CountDownTimer {
    final QuerySignStatusActivity activity;

    CountDownThread(QuerySignStatusActivity activity) {
        // 60000 ms in all, with a tick every 1000 ms.
        super(60 * 1000, 1000);
        this.activity = activity;
    }

    private TextView codeButton() {
        // The verify form is used when Alipay is installed, otherwise the manual form.
        return activity.alipayInstalled ? activity.regetCodeButton : activity.getVerifyCodeView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        TextView button = codeButton();
        // The view may be null when its form has not been built.
        if (button != null) {
            button.setText(String.format(activity.getString(R.string.get_verifiy_code_count_down),
                    millisUntilFinished / 1000));
            button.setClickable(false);
        }
    }

    @Override
    public final void onFinish() {
        TextView button = codeButton();
        if (button != null) {
            button.setText(activity.getString(R.string.get_verifiy_code_button));
            button.setClickable(true);
        }
    }
}
