/*
 * Handles the SENT_SMS_ACTION broadcast that sendAuthSms attaches to its auth SMS and turns the
 * send result into login state, statistics and tracking logs. The result code goes into
 * SmsLoginManager's send info as text, and the owning PhoneStateManager gets setSendResult(0) for
 * RESULT_OK and 1 otherwise. On success it also reads the owner's destinationNumber, smsContent
 * and statParams to report a timed BI event; on failure it clears owner.sending.
 */
package com.obletec.bplusc.httpservice.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bi.BIMonitor;
import com.obletec.bplusc.login.SmsLoginManager;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.stats.listen.StatisticsFactory;

final class SmsResultReceiver extends BroadcastReceiver
{
    final PhoneStateManager owner;

    /**
     * The context given at registration, used for the BI event instead of the one passed to
     * onReceive.
     */
    private final Context context;

    SmsResultReceiver(PhoneStateManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {

        // Only RESULT_OK counts as success; every other code, such as a generic failure or no
        // service, goes to the default branch.
        switch (getResultCode())
        {
            case Activity.RESULT_OK:
                SmsLoginManager.getInstance().getSmsInfo().setSendExtra("0");
                Logger.error("PhoneState", "send message OK!");
                StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "rate_messDL_sendMeS", "");
                TrackLogger.getInstance().logInfo(
                        new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.smsLogCode + 8)),
                        "send message Success,info, to :" + intent.getStringExtra("to")
                                + " #text :" + intent.getStringExtra("content") + " #resultCode"
                                + getResultCode());
                owner.setSendResult(0);

                // Each getOperatorType call reads the IMSI again; type 0 sends no operator event.
                if (1 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEvent(AppConfig.getAppContext(),
                            "cmcc_register_SMDirect_sendMessage_success");
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_cmcc_register_SMDirect_sendMessage_success", 
                            "true");
                }
                else if (2 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEvent(AppConfig.getAppContext(),
                            "unicom_register_SMDirect_sendMessage_success");
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_unicom_register_SMDirect_sendMessage_success", 
                            "true");
                }
                else if (3 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEvent(AppConfig.getAppContext(),
                            "telecom_register_SMDirect_sendMessage_success");
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_telecom_register_SMDirect_sendMessage_success", 
                            "true");
                }

                // The map already carries "operator" from sendAuthSms; these values complete it
                // before it is reported.
                owner.statParams.putValue("phone_number", PhoneStateManager.getPhoneNumber());
                owner.statParams.putValue("port", owner.destinationNumber);
                owner.statParams.putValue("sms_content", owner.smsContent);
                // Reports the combined map as timed event 210001 through a new object from
                // StatisticsFactory.
                BIMonitor.onTimedEvent(this.context, 210001L, owner.statParams, StatisticsFactory.create());
                break;

            default:
                SmsLoginManager.getInstance().getSmsInfo().setSendExtra(String.valueOf(getResultCode()));
                Logger.error("PhoneState", "send message failed!" + getResultCode());
                Logger.info(
                        "LoginModel", "send message Failure,info, to :"
                                + intent.getStringExtra("to") + " #text :"
                                + intent.getStringExtra("content"));
                owner.sending = false;
                TrackLogger.getInstance().logInfo(
                        new ErrorInfo("Service", String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.smsLogCode + 9)),
                        "send message Failure,info, to :" + intent.getStringExtra("to")
                                + " #text :" + intent.getStringExtra("content") + " #resultCode"
                                + getResultCode());

                // Uses the same successRate key per operator as the success branch, but with the
                // result code as value instead of "true", so both outcomes are counted under one
                // key.
                String resultCode = String.valueOf(getResultCode());
                if (1 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_cmcc_register_SMDirect_sendMessage_success", 
                            resultCode);
                }
                else if (2 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_unicom_register_SMDirect_sendMessage_success", 
                            resultCode);
                }
                else if (3 == PhoneStateManager.getOperatorType())
                {
                    StatisticsHelper.onEventWithValue(AppConfig.getAppContext(), "successRate_telecom_register_SMDirect_sendMessage_success", 
                            resultCode);
                }
                
                // 1 marks any failed send, whatever the exact result code.
                owner.setSendResult(1);
                break;
        }
    }

}
