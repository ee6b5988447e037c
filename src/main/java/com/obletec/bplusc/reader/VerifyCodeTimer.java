/*
 * Thirty-second countdown that locks a verification-code button. Each one-second tick disables the
 * button and shows the seconds left, and finishing re-enables it with its normal label and
 * colours. The caller must call start().
 */
package com.obletec.bplusc.reader;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.ResourceHelper;

public final class VerifyCodeTimer extends CountDownTimer {
	TextView codeButton;

	public VerifyCodeTimer(TextView btn) {
		super(30000L, 1000L);
		this.codeButton = btn;
	}

	@Override
	public final void onFinish() {
		this.codeButton.setText("\u83B7\u53D6\u9A8C\u8BC1\u7801");
		this.codeButton.setClickable(true);
		this.codeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.get_code_bg));
		this.codeButton.setTextColor(ResourceHelper.getColor(R.color.green));
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division drops the remainder, so 12400 ms left shows 12.
		this.codeButton.setText(((millisUntilFinished / 1000)) + "s\u540E\u91CD\u65B0\u83B7\u53D6");
		this.codeButton.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.get_code_pressed));
		this.codeButton.setTextColor(ResourceHelper.getColor(R.color.black));
		this.codeButton.setClickable(false);
	}
}
