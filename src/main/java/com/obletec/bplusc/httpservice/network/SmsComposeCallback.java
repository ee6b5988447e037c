/*
 * Callback for short messages sent by sendSmsMessage: success does nothing, while a failure opens
 * the system SMS composer to the same number with the body already filled in, so the user can send
 * it manually.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.app.CMActivity;

final class SmsComposeCallback extends SmsSendCallback
{

    final PhoneStateManager owner;

    SmsComposeCallback(PhoneStateManager owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onSendSuccess()
    {

    }

    @Override
    public final void onSendFailure(String number, String body)
    {

        // ACTION_SENDTO with an smsto: URI targets messaging apps and the sms_body extra fills in
        // the text; the activity started from is CMActivity's current one, not the callback's
        // context.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        CMActivity.getCurrentActivity().startActivity(intent);
    }
}
