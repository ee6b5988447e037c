package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsUtil;

/**
 * Reads incoming SMS and fills the code field when a matching message arrives.
 */
final class VerifyCodeSmsReceiver extends BroadcastReceiver {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeSmsReceiver(GetVerifyCode4Reset getverifycode4reset)
    {
        super();
        verifyCode = getverifycode4reset;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.debug("CMActivity", "BroadcastReceiver onReceive");
        if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // try each known sender number until a verification code is found
                String s = "10658080";
                // s holds the sender of the last lookup and s3 that lookup's body; both are read
                // again after each attempt so the toast reports the sender that was tried.
                String s1 = SmsUtil.getVerifyCode(bundle, "10658080", ":");
                String s3 = SmsUtil.getSmsContent();
                if (s1 == null || s1.equals(""))
                {
                    String s2 = "10655481401";
                    s1 = SmsUtil.getVerifyCode(bundle, "10655481401", ":");
                    s = s2;
                    s3 = SmsUtil.getSmsContent();
                }
                if (s1 == null || s1.equals(""))
                {
                    s = "11817028";
                    s1 = SmsUtil.getVerifyCode(bundle, "11817028", ":");
                    s3 = SmsUtil.getSmsContent();
                }
                String s4;
                if (s1 == null || s1.equals(""))
                {
                    s4 = "10658106";
                    // This last sender uses a different text marker before the code instead of
                    // ":".
                    String s5 = SmsUtil.getVerifyCode(bundle, "10658106", "\u9A8C\u8BC1\u7801\u4E3A");
                    s = s4;
                    s1 = s5;
                    s3 = SmsUtil.getSmsContent();
                }
                // Only messages whose body contains the verification marker string change the UI;
                // other SMS leave the field untouched.
                if (s3.contains(verifyCode.getString(R.string.SMS_contain_string_verify_code)))
                {
                    String s6;
                    String s7;
                    if (s1 != null)
                    {
                        // The toast uses the static currentInstance, not the receiver's own
                        // reference.
                        s6 = GetVerifyCode4Reset.currentInstance.getResources().getString(R.string.Intercept_calling_number_text);
                        s7 = GetVerifyCode4Reset.currentInstance.getResources().getString(R.string.sms_content_text);
                        // Toast length 1 is LENGTH_LONG, for a multi-line message.
                        Toast.makeText(GetVerifyCode4Reset.currentInstance, (new StringBuilder(String.valueOf(s6))).append(s).append("\n").append(s7).append("\n").append(s3).toString(), 1).show();
                    }
                    if (!"".equals(s1))
                    {
                        verifyCode.codeEditText.setText(s1);
                    }
                }
            }
        }
    }
}
