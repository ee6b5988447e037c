/*
 * Broadcast receiver that picks a verification code out of an incoming SMS and fills it into
 * BindAccountActivity. It asks SmsUtil.getVerifyCode for a code from four sender addresses in a
 * fixed order, stopping at the first non-empty result. It then checks the text from
 * SmsUtil.getSmsContent() for a marker string from resources. When the marker is found, it logs a
 * statistics event, shows a toast with the sender and the text, and fills verifyCodeEditText.
 */
package com.obletec.bplusc.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.SmsUtil;
import com.obletec.bplusc.util.StatisticsHelper;

final class SmsCodeReceiver extends BroadcastReceiver {
	
	final BindAccountActivity activity;
	
	SmsCodeReceiver(BindAccountActivity receiver)
	{
		activity = receiver;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		// Intents with any other action are ignored; the comparison is case-insensitive.
		if (!"android.provider.Telephony.SMS_RECEIVED".equalsIgnoreCase(action))
		{
			return;
		}
		Bundle bundle = intent.getExtras();

		if (bundle != null)
		{
			// address follows the sender being tried. If every lookup fails, it ends at the last
			// address.
			String address = "10650000";
			String verifyCode = SmsUtil.getVerifyCode(bundle, "10650000", ":");
			if (verifyCode == null || verifyCode.equals(""))
			{
				address = "10650001";
				verifyCode = SmsUtil.getVerifyCode(bundle, "10650001", ":");
			}
			if (verifyCode == null || verifyCode.equals(""))
			{
				address = "10650002";
				verifyCode = SmsUtil.getVerifyCode(bundle, "10650002", ":");
			}
			if (verifyCode == null || verifyCode.equals(""))
			{
				address = "10650003";
				// The last sender uses a different delimiter from the ":" used by the other three.
				verifyCode = SmsUtil.getVerifyCode(bundle, "10650003", "\u9a8c\u8bc1\u7801\u4e3a");
			}
			
			// The body comes from SmsUtil.getSmsContent(), not from this intent's extras.
			String smsContent = SmsUtil.getSmsContent();
			// Nothing happens unless the text contains the marker string from resources.
			if (smsContent.contains(activity.getString(R.string.SMS_contain_string_verify_code)))
			{
				StatisticsHelper.onEventWithValue(ContextUtil.getContext(), "successRate_verificationCode", "true");
				// The toast needs a non-null code; the edit text is filled unless the code is the
				// empty string.
				if (verifyCode != null)
				{
					String blockedStr1 = activity.getResources().getString(R.string.Intercept_calling_number_text);
					String blockedStr2 = activity.getResources().getString(R.string.sms_content_text);
					Toast.makeText(activity.activity,blockedStr1 + address + "\n" + blockedStr2 + "\n" + smsContent,
							Toast.LENGTH_LONG).show();
				}
				if (!"".equals(verifyCode))
				{
					activity.verifyCodeEditText.setText(verifyCode);
				}
				return;
			}
		}
	}
	  
	
}
