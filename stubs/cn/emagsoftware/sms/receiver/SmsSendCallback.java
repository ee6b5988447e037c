/*
 * Stand-in for the SMS sending library's callback (cn.emagsoftware.sms), which no package registry
 * serves: it receives the sent-status broadcast of one message that SmsSender sends and tells the
 * subclass whether the message went out.
 */
package cn.emagsoftware.sms.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class SmsSendCallback extends BroadcastReceiver {

    private String number;

    private String body;

    public SmsSendCallback(Context context) {
    }

    public abstract void onSendSuccess();

    public abstract void onSendFailure(String number, String body);

    /** Called by SmsSender before the message is handed to the system. */
    public final void prepare(String number, String body) {
        this.number = number;
        this.body = body;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        ctx.getApplicationContext().unregisterReceiver(this);
        if (getResultCode() == Activity.RESULT_OK) {
            onSendSuccess();
        } else {
            onSendFailure(number, body);
        }
    }
}
