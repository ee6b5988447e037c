/*
 * Runs a once-a-second countdown on the owner's nextStep while a login SMS is being sent, by
 * re-posting message 0 to the owner's tokenHandler. Each tick decrements nextStep; a send result
 * of 1 before zero ends the wait as a failure, and otherwise another tick is scheduled. At zero
 * the send result picks the path: 0 either records an offline attempt or sends the token request,
 * -1 checks elapsed seconds against a 16-second window, and any other value is a failure.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.layout.LoginActivity;
import com.obletec.bplusc.util.Logger;

/**
 * 请求token前的计时器：每秒检查一次短信发送结果，计数归零后按结果请求令牌或转入失败处理
 */
final class TokenTimerHandler extends Handler {
    final LoginModel owner;

    TokenTimerHandler(LoginModel owner, Looper loop) {
        super(loop);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.error("LoginModel", "getTokenTimer = " + this.owner.nextStep);
        this.owner.nextStep--;
        // Example: with nextStep at 8, the eighth message handled brings it to zero and runs this
        // branch.
        if (this.owner.nextStep == 0) {
            // 0 代表短信发送结果尚未确定
            if (PhoneStateManager.getInstance().getSendResult() == 0) {
                if (!NetState.getInstance().isConnected()) {
                    // Clearing useToken before starting the login-request SMS lets this offline
                    // path run only once until the flag is set again.
                    if (LoginModel.useToken) {
                        LoginModel.useToken = false;
                        // The request number "S0" marks an offline attempt in the SMS log, as
                        // opposed to the S1, S2 and so on used for attempts with a network below.
                        SmsLoginManager.getInstance().getVerifyInfo().setVerifyMsisdn("S0");

                        SmsLoginManager.getInstance().getVerifyInfo().refreshVerifyTime();

                        SmsLoginManager.getInstance().getVerifyInfo().setVerifyType(this.owner.simManager.getRandomCode());

                        SmsLoginManager.getInstance().getVerifyInfo().setVerifyResult(this.owner.simManager.getCachedImsiDigest());

                        SmsLoginManager.getInstance().getVerifyInfo().setVerifyExtra("1");

                        SmsLoginManager.getInstance().getVerifyInfo().setVerifyStatus("1");

                        SmsLoginManager.getInstance().getOrderInfo().setOrderMsisdn("0");
                        SmsLoginManager.getInstance().getOrderInfo().setOrderResult("1");
                        SmsLoginManager.getInstance().getOrderInfo().setOrderExtra("-1");
                        SmsLoginManager.getInstance().getOrderInfo().refreshOrderTime();

                        this.owner.startLoginRequestSms();
                    }
                } else {
                    String reqNum;
                    // failCount numbers the attempts: the first network attempt logs "S1", the
                    // second "S2", and so on.
                    this.owner.failCount++;
                    reqNum = "S" + Integer.toString(this.owner.failCount);
                    SmsLoginManager.getInstance().getVerifyInfo().setVerifyMsisdn(reqNum);
                    SmsLoginManager.getInstance().getVerifyInfo().refreshVerifyTime();
                    SmsLoginManager.getInstance().getVerifyInfo().setVerifyType(this.owner.simManager.getRandomCode());
                    SmsLoginManager.getInstance().getVerifyInfo().setVerifyResult(this.owner.simManager.getCachedImsiDigest());
                    LoginModel.enableTokenLogin();
                    Bundle reqArgs = new Bundle();
                    reqArgs.putString("random", this.owner.simManager.getRandomCode());
                    reqArgs.putString("simsi", this.owner.simManager.getCachedImsiDigest());
                    // The ack-pending mark is set only when a token presenter exists to send the
                    // request.
                    if (this.owner.tokenPresenter != null) {
                        this.owner.tokenPresenter.send(reqArgs);
                        LoginModel.markSmsAckPending();

                    }
                    // Removing pending tick messages stops the countdown once the token request
                    // has been made.
                    this.owner.tokenHandler.removeMessages(0);
                }
            }
            // 除 -1（未收到回调结果）以外的结果都按发送失败处理
            else if (PhoneStateManager.getInstance().getSendResult() != -1) {
                Logger.error("LoginModel", "send sms  return result failed");
                handleSmsFailure();
            }

            // -1 代表未收到回调结果，按发送到现在的秒数判断
            else {
                // Elapsed time is taken from the last two characters of each timestamp, treated as
                // seconds.
                int lenth = SmsLoginManager.currentTimestamp().length();
                try {
                    int sendInterval = Integer.parseInt(SmsLoginManager.currentTimestamp().substring(lenth - 2, lenth))
                            - Integer.parseInt(SmsLoginManager.getInstance().getSmsInfo().getSendTime().substring(lenth - 2, lenth));
                    // Seconds wrap at 60: now ending 05 and send ending 50 gives 5 − 50 = −45,
                    // plus 60 is 15, which is under 16, so the cancel-send timeout starts; 16 or
                    // more counts as a failure.
                    if (sendInterval < 0) {
                        sendInterval += 60;
                    }
                    Logger.error("LoginModel", "send sms from start timer to end timer:" + sendInterval);
                    if (sendInterval < 16 && sendInterval >= 0) {
                        this.owner.startCancleSendSmsReq_timeout();
                        Logger.error("LoginModel", "send sms no result return, <=16s");
                    } else {
                        Logger.error("LoginModel", "send sms no result return ,but >=16s");
                        handleSmsFailure();
                    }

                } catch (Exception e) {
                    // Parse or substring errors, such as a null send time, are only printed; no
                    // failure handling runs and no further tick is scheduled.
                    e.printStackTrace();
                }
            }
        }
        // 1代表短信发送有结果，结果为失败
        else if (PhoneStateManager.getInstance().getSendResult() == 1) {
            Logger.error("LoginModel", "send sms  return result failed,but during 8s/4s");
            handleSmsFailure();
        } else {
            // Any other result before zero keeps the countdown going by posting the next tick one
            // second later.
            this.owner.tokenHandler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    /**
     * Every branch clears useToken. If loginEnabled is set, visitor login runs with false as its
     * last argument; an active LoginActivity instead gets message -2 on uiHandler; otherwise
     * visitor login runs with true.
     */
    private void handleSmsFailure() {
        if (this.owner.loginEnabled) {
            LoginModel.useToken = false;
            owner.visitorLogin(true, this.owner.uiHandler, false);// 访客登录
        } else if (LoginActivity.isActive) {
            LoginModel.useToken = false;
            this.owner.uiHandler.sendEmptyMessage(-2);
        } else {
            LoginModel.useToken = false;
            this.owner.visitorLogin(true, this.owner.uiHandler, true);
        }
    }
}
