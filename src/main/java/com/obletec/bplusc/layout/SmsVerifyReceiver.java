/*
 * Broadcast receiver for incoming SMS during registration. It tries four fixed sender numbers in
 * order, each with its own marker text, to pull a verification code from the message. If the
 * message text contains the app's verify-code string, it records a success statistic, stops the
 * countdown, toasts the sender and message, and fills the code field. The message text is read
 * from SmsUtil after each getVerifyCode call rather than returned by it.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.SmsUtil;
import com.obletec.bplusc.util.StatisticsHelper;

final class SmsVerifyReceiver extends android.content.BroadcastReceiver
{
    final WLanRegister register;

    SmsVerifyReceiver( WLanRegister wLanRegister )
    {
        this.register = wLanRegister;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    public final void onReceive( Context context, Intent intent )
    {
        // Any other broadcast action is ignored. The action name is compared without regard to
        // case.
        if ( "android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase( intent.getAction() ) )
        {
            Logger.debug( "WLanRegister", " SMS received." );

            Bundle bundle = intent.getExtras();
            // Without extras there is nothing to parse, so the message is skipped.
            if ( bundle != null )
            {
                // This is the first of four sender and marker pairs. Each later pair is tried only
                // when the previous one gave a null or empty code. ttsPortNumber keeps the last
                // number tried, and the toast shows that number.
                String ttsPortNumber = "10658080";
                String contain_string = ":";
                String verifyCode = SmsUtil.getVerifyCode( bundle, ttsPortNumber, contain_string ); // 验证码
                String smsConte = SmsUtil.getSmsContent();// 获取短信的内容
                if ( verifyCode == null || verifyCode.equals( "" ) )
                {
                    ttsPortNumber = "10655481401";
                    contain_string = ":";
                    verifyCode = SmsUtil.getVerifyCode( bundle, ttsPortNumber, contain_string );
                    smsConte = SmsUtil.getSmsContent();// 获取短信的内容
                }
                if ( verifyCode == null || verifyCode.equals( "" ) )
                {
                    ttsPortNumber = "11817028";
                    contain_string = ":";
                    verifyCode = SmsUtil.getVerifyCode( bundle, ttsPortNumber, contain_string );
                    smsConte = SmsUtil.getSmsContent();// 获取短信的内容
                }
                if ( verifyCode == null || verifyCode.equals( "" ) )
                {
                    ttsPortNumber = "10658106";
                    // This pair's marker is a non-ASCII phrase, where the other three use a colon.
                    contain_string = "\u9a8c\u8bc1\u7801\u4e3a";
                    verifyCode = SmsUtil.getVerifyCode( bundle, ttsPortNumber, contain_string );
                    smsConte = SmsUtil.getSmsContent();// 获取短信的内容
                }
                // Only messages whose text contains the app's verify-code string count as a code
                // message. Other messages are parsed and then left alone.
                if ( smsConte.contains( this.register
                        .getString( R.string.SMS_contain_string_verify_code ) ) )
                {
                    Logger.debug( "WLanRegister", "Receive SMS for register or reset." );
                    // 验证码返回结果统计
                    StatisticsHelper.onEventWithValue( ContextUtil.getContext(),
                            "successRate_verificationCode", "true" );
                    // 停止计时
                    this.register.stopTrack();
                    // 拦截短信并提示
                    if ( null != verifyCode )
                    {
                        // The toast puts the intercept label with the sender number, then the
                        // content label, then the full message, each on its own line.
                        String sid = this.register.context.getResources().getString(
                                R.string.Intercept_calling_number_text );
                        String sctext = this.register.context.getResources().getString(
                                R.string.sms_content_text );
                        Toast.makeText( this.register.context, sid + ttsPortNumber + "\n"
                                + sctext + "\n" + smsConte, Toast.LENGTH_LONG ).show();
                    }
                    // 验证码自动填入验证码编辑框
                    if ( !"".equals( verifyCode ) )
                    {
                        // An empty code leaves whatever the user typed in the field.
                        this.register.verificationCodeEdit.setText( verifyCode );
                    }
                }

            }

        }
    }
}
