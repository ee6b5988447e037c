/*
 * Each start reads the share text and recipients from its intent, drops empty and repeated
 * numbers, resets the counters and sends one SMS to each number, split into parts when long. Each
 * send carries a SMS_SENT_ACTION broadcast naming its number, addressed to this package. The
 * receiver registered on the first start gets these broadcasts. The recommendation fields copied
 * on each start are reported through saveSentContacts with the numbers that received the message,
 * and onDestroy unregisters the receiver.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.FeedbackRecommendPresenter;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;

/**
 * Sends the share text that ShareSMSActivity hands on by SMS, one message to each picked contact
 * ("result") and to the typed number ("contact"). Each send reports back through SmsSendReceiver,
 * which counts the results, shows the summary and stops the service when all are in.
 */
public class SendSMSService extends Service {
    /**
     * The receiver's filter and every sent intent must use this same action string.
     */
    static final String SMS_SENT_ACTION = "com.obletec.bplusc.reader.ui.share.SMS_SENT";

    /**
     * totalCount is the number of distinct recipients; it and the other counts are reset on every
     * start.
     */
    int totalCount = 0;
    int sentCount = 0;
    int pendingCount = 0;
    /** Numbers whose message was sent. */
    ArrayList<String> contactList;
    String shareObj;
    /** Set when the share came from the web page, which is then told the result. */
    boolean presentBook = false;

    private Bundle recommendTran;
    private SmsSendReceiver sendReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives nothing to send, so the service stops; START_NOT_STICKY keeps it
        // from being restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        shareObj = intent.getStringExtra("shareObj");
        presentBook = intent.getBooleanExtra(IntentKeys.fromBplusc, false);
        recommendTran = new Bundle();
        // Missing keys are stored as null, so the report bundle still holds all eight keys.
        String[] keys = {"transId", "recommendTime", "recommendType", "recommendWay", "status", "portalType",
                "contentId", "catalogId"};
        for (String key : keys) {
            recommendTran.putString(key, intent.getStringExtra(key));
        }

        ArrayList<String> numbers = new ArrayList<String>();
        ArrayList<AddressInfo> contacts = intent.getParcelableArrayListExtra("result");
        if (contacts != null) {
            for (AddressInfo contact : contacts) {
                // Order is kept, while empty numbers and repeats are dropped. Example: picks A, B,
                // A and typed number B give [A, B], so totalCount is 2.
                if (!TextUtils.isEmpty(contact.getAddress()) && !numbers.contains(contact.getAddress())) {
                    numbers.add(contact.getAddress());
                }
            }
        }
        String typed = intent.getStringExtra("contact");
        if (!TextUtils.isEmpty(typed) && !numbers.contains(typed)) {
            numbers.add(typed);
        }
        String content = intent.getStringExtra("shareContent");
        // With no recipient or no text, the service stops at once.
        if (numbers.isEmpty() || TextUtils.isEmpty(content)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        totalCount = numbers.size();
        sentCount = 0;
        pendingCount = 0;
        // Cleared, so a new start begins with no recorded numbers.
        contactList = null;
        // Registered once per service life, even across several starts, and unregistered in
        // onDestroy.
        if (sendReceiver == null) {
            sendReceiver = new SmsSendReceiver(this);
            IntentFilter filter = new IntentFilter(SMS_SENT_ACTION);
            // From API 33 on, the receiver is registered as not exported, so broadcasts from other
            // apps cannot reach it.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(sendReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(sendReceiver, filter);
            }
        }
        SmsManager smsManager = SmsManager.getDefault();
        // Split as the default SMS subscription encodes the text, as SmsMessage.calculateLength counts it.
        ArrayList<String> parts = (Build.VERSION.SDK_INT >= 22 ? SmsManager.getSmsManagerForSubscriptionId(
                SmsManager.getDefaultSmsSubscriptionId()) : smsManager).divideMessage(content);
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i);
            Intent sent = new Intent(SMS_SENT_ACTION).setPackage(getPackageName()).putExtra("number", number);
            // Request code i gives each recipient its own PendingIntent; with one shared code,
            // FLAG_UPDATE_CURRENT would overwrite the number extra and every report would name the
            // last number.
            PendingIntent sentIntent = PendingIntent.getBroadcast(this, i, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Logger.debug("SendSMSService", "send sms to " + number);
            // Only the last part carries the sent intent, so each recipient gives one report
            // however many parts there are. Example: 3 parts give [null, null, sentIntent].
            if (parts.size() > 1) {
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
                for (int p = 0; p < parts.size(); p++) {
                    sentIntents.add(p == parts.size() - 1 ? sentIntent : null);
                }
                smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
            } else {
                smsManager.sendTextMessage(number, null, content, sentIntent, null);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendReceiver != null) {
            unregisterReceiver(sendReceiver);
            sendReceiver = null;
        }
    }

    /**
     * Reports the share-link transaction with the numbers that received it.
     */
    static void saveSentContacts(SendSMSService service, ArrayList<String> numbers) {
        // Copied, so adding the list leaves recommendTran unchanged for later reports.
        Bundle params = new Bundle(service.recommendTran);
        params.putStringArrayList("recommendedList", numbers);
        new FeedbackRecommendPresenter().send(params);
    }
}
