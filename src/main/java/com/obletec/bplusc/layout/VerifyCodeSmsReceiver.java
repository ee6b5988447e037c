/*
 * Reads an incoming SMS and looks for a verification code from a fixed list of sender numbers,
 * then fills the code field of GetVerifyCode4Reset with it. The senders are tried in order until
 * SmsUtil returns a non-empty code, and SmsUtil.getSmsContent is read again after each lookup. The
 * body is used only when it contains the app's verify-code marker string; the code is then shown
 * in a toast with the sender and entered in the field.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsUtil;

final class VerifyCodeSmsReceiver extends BroadcastReceiver {

    final GetVerifyCode4Reset verifyCode;

    VerifyCodeSmsReceiver(GetVerifyCode4Reset resetActivity)
    {
        super();
        verifyCode = resetActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.debug("CMActivity", "BroadcastReceiver onReceive");
        // Any other broadcast action is ignored.
        if ("android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // try each known sender number until a verification code is found
                String sender = "10658080";
                // sender holds the sender of the last lookup and smsBody that lookup's body; both are read
                // again after each attempt so the toast reports the sender that was tried.
                String code = SmsUtil.getVerifyCode(bundle, "10658080", ":");
                String smsBody = SmsUtil.getSmsContent();
                // A null or empty code moves on to the next sender; once a code is found, the
                // later lookups are skipped.
                if (code == null || code.equals(""))
                {
                    code = SmsUtil.getVerifyCode(bundle, "10655481401", ":");
                    sender = "10655481401";
                    smsBody = SmsUtil.getSmsContent();
                }
                if (code == null || code.equals(""))
                {
                    sender = "11817028";
                    code = SmsUtil.getVerifyCode(bundle, "11817028", ":");
                    smsBody = SmsUtil.getSmsContent();
                }
                if (code == null || code.equals(""))
                {
                    // The last sender is searched with a different separator string from the ":"
                    // used for the others.
                    code = SmsUtil.getVerifyCode(bundle, "10658106", "\u9A8C\u8BC1\u7801\u4E3A");
                    sender = "10658106";
                    smsBody = SmsUtil.getSmsContent();
                }
                // The body from the last lookup that was tried must contain the resource string
                // before anything is shown or filled in.
                if (smsBody.contains(verifyCode.getString(R.string.SMS_contain_string_verify_code)))
                {
                    String senderLabel;
                    String contentLabel;
                    // The toast takes its context and labels from the static currentInstance, not
                    // from verifyCode; for example, a code found under 10658080 shows that number,
                    // then the full message body.
                    if (code != null)
                    {
                        senderLabel = GetVerifyCode4Reset.currentInstance.getResources().getString(R.string.Intercept_calling_number_text);
                        contentLabel = GetVerifyCode4Reset.currentInstance.getResources().getString(R.string.sms_content_text);
                        // A long toast, for a multi-line message.
                        Toast.makeText(GetVerifyCode4Reset.currentInstance, (new StringBuilder(String.valueOf(senderLabel))).append(sender).append("\n").append(contentLabel).append("\n").append(smsBody).toString(), Toast.LENGTH_LONG).show();
                    }
                    // An empty code leaves the field unchanged.
                    if (!"".equals(code))
                    {
                        verifyCode.codeEditText.setText(code);
                    }
                }
            }
        }
    }
}
