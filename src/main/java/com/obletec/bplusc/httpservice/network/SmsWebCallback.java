/*
 * Callback for messages sent from a web page through sendSmsWithWebCallback. Success only writes a
 * log line. On failure with a non-empty orderId, it reports the id back to the page by calling
 * setClientValue('smsSendResult', orderId) through the JSWebView, escaping the id first. Every
 * failure then opens the system SMS composer with the same number and body, started from
 * CMActivity's current activity.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.JSWebView;

final class SmsWebCallback extends SmsSendCallback
{
    final PhoneStateManager owner;

    private final JSWebView webView;

    private final String orderId;

    SmsWebCallback(PhoneStateManager owner, Context context, String orderId, JSWebView webView)
    {
        super(context);
        this.owner = owner;
        this.orderId = orderId;
        this.webView = webView;
    }

    @Override
    public final void onSendSuccess()
    {

        Logger.info("asmith", "send sms success");
    }

    @Override
    public final void onSendFailure(String number, String body)
    {

        Logger.info("asmith", "send sms failure ");
        if (!StringUtils.isEmpty(orderId))
        {
            Logger.info("asmith", "send sms failure and send orderId to B .orderId:" + orderId);
            // The escaped id stays inside the single-quoted JavaScript string, and the page
            // receives it under the key smsSendResult.
            String string = "javascript:setClientValue('smsSendResult','" + escapeJsString(orderId) + "')";
            webView.loadUrl(string, false);
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        CMActivity.getCurrentActivity().startActivity(intent);
    }

    private static String escapeJsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
            {
                sb.append(c);
            }
            else
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
