/*
 * Stand-in for the SMS sending library (cn.emagsoftware.sms), which no package registry serves:
 * it hands the message on to android.telephony.SmsManager and reports the sent status to the
 * callback.
 */
package cn.emagsoftware.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;

import cn.emagsoftware.sms.receiver.SmsSendCallback;

public final class SmsSender {

    private static int sequence = 0;

    public static void sendMessage(Context context, String number, String content, SmsSendCallback callback) {
        PendingIntent sent = null;
        if (callback != null) {
            String action = "cn.emagsoftware.sms.SENT." + context.getPackageName() + "." + (sequence++);
            callback.prepare(number, content);
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= 33) {
                context.getApplicationContext().registerReceiver(callback, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(callback, filter);
            }
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            sent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        SmsManager.getDefault().sendTextMessage(number, null, content, sent, null);
    }
}
